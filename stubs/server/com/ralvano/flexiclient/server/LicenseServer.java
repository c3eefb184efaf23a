// Stand-in for the licence server that RegisterActivity asks for a licence: an HTTP server on
// 127.0.0.1 that refuses every request, so the licence check stays in force. The reply is a page
// whose text after </body> is the refusal, naming the company and MAC address that were sent.
package com.ralvano.flexiclient.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LicenseServer {
    private final HttpServer server;

    public LicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/OA_HTML/flexiLicense.jsp", exchange -> {
            String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
            byte[] body = ("<html><body></body>License refused for " + query.replace('&', ' ') + "</html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Base URL to store under PrefKeys.licenseServer. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
