/*
 * Builds the addresses of the indoor-map server by appending a fixed path to baseUrl(). The base
 * address is read from the preferences on every call, so a changed setting applies to the next
 * request without a restart.
 */
package com.ralvano.flexiclient.indoormap;

import com.ralvano.flexiclient.BaseApp;
import com.ralvano.flexiclient.support.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the indoor-map server. The base URL is the setting BASE_URL_KEY (in
 * flexi_client_pref), read on every call, or DEFAULT_BASE_URL when it is not set.
 */
public class IndoorMapUrls {

    public static final String BASE_URL_KEY = "indoor_map_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8091";

    private static String baseUrl() {
        String url = new AppPreferences(BaseApp.getInstance()).getString(BASE_URL_KEY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** POST {"username","password"}, answers {"buildings":[...]}. */
    public static String buildingListUrl() {
        return baseUrl() + "/mapping/building/all";
    }

    /** POST {"buid"}, answers {"floors":[{"floor_number"}]}. */
    public static String floorListUrl() {
        return baseUrl() + "/mapping/floor/all";
    }

    /** POST {"buid","floor_number"}, answers {"pois":[...]}. */
    public static String poisUrl() {
        return baseUrl() + "/mapping/pois/all_floor";
    }

    /** GET, answers a zip of the floor's tiles as {@code <zoom>/z<zoom>x<x>y<y>.png}. */
    public static String floorTilesUrl(String buid, String floorNumber) {
        // Both segments are form-encoded, so a space becomes "+" and a "/" inside a buid becomes
        // "%2F", keeping each value a single path segment.
        try {
            return baseUrl() + "/floortiles/zip/" + URLEncoder.encode(buid, "UTF-8") + "/" + URLEncoder.encode(floorNumber, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
