/*
 * Sends requests through one shared OkHttpClient, so all calls reuse its connection pool and its
 * 15 s connect and 30 s read timeouts; post returns the whole reply as a string, and download
 * streams it to a file.
 */
package com.ralvano.flexiclient.indoormap;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Blocking HTTP calls to the indoor-map server; call them off the UI thread. A reply whose status
 * is not 2xx is an IOException.
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts a JSON body and returns the reply's text.
     */
    public static String post(String url, String jsonBody) throws URISyntaxException, IOException {
        Request request = new Request.Builder()
                .url(new URI(url).toURL())
                .post(RequestBody.create(JSON, jsonBody))
                .build();
        // try-with-resources closes the response on every path, including the non-2xx throw, which
        // frees the connection for reuse.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            // string() reads the entire body into memory, so post suits small JSON replies.
            return response.body().string();
        }
    }

    /**
     * Gets url and writes the reply's bytes to target, replacing it.
     */
    public static void download(String url, File target) throws URISyntaxException, IOException {
        Request request = new Request.Builder().url(new URI(url).toURL()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            // Okio.sink opens target for writing from the start, so an existing file is
            // overwritten; if the transfer fails midway, what was already written stays in target.
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                sink.writeAll(response.body().source());
            }
        }
    }
}
