// Stand-in for the game's ad config server: it answers every GET on ad_init_url's port with
// stubs/ad_config.json and logs each query it receives.
package com.yk.server;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {

    private static final String TAG = "ConfigServer";

    /**
     * Listens on localhost at the port of the given URL; the caller stops the returned server.
     */
    public static HttpServer start(String adInitUrl) throws IOException {
        URI uri = URI.create(adInitUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            Log.i(TAG, "query " + exchange.getRequestURI().getRawQuery());
            byte[] body = Files.readAllBytes(Paths.get("stubs", "ad_config.json"));
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
