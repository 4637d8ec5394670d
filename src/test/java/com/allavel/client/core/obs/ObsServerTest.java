/*
 * Tests ObsServer, an HTTP server on a chosen port. It serves a fixed page at the root, the
 * supplier's JSON at /stats.json, and 404 for any other path. It can be stopped and started again
 * on another port, and start throws IOException when the port is taken.
 */
package com.allavel.client.core.obs;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ObsServerTest {
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * Binds port 0 on loopback to learn a free port, then closes the socket so the server can bind
     * it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    private static HttpResponse<String> get(int port, String path) throws Exception {
        // send throws IOException when nothing is listening, which the restart check below relies
        // on.
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void servesPageAndSnapshotThenRestartsOnANewPort() throws Exception {
        ObsServer server = new ObsServer(() -> "{\"fps\":60}", "<html>widgets</html>", w -> { });
        int first = freePort();
        server.start(first);
        // The query string does not change what the root serves.
        assertEquals("<html>widgets</html>", get(first, "/?show=fps&scale=2").body());
        HttpResponse<String> stats = get(first, "/stats.json");
        assertEquals("{\"fps\":60}", stats.body());
        assertEquals("application/json; charset=utf-8", stats.headers().firstValue("Content-Type").orElse(""));
        assertEquals(404, get(first, "/other").statusCode());
        server.stop();
        assertFalse(server.running());
        // Stopping a server that is already stopped is accepted without error.
        server.stop();
        int second = freePort();
        server.start(second);
        assertEquals("{\"fps\":60}", get(second, "/stats.json").body());
        // After the restart the old port no longer answers.
        assertThrows(IOException.class, () -> get(first, "/stats.json"));
        server.stop();
    }

    @Test
    void portInUseIsRefused() throws IOException {
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ObsServer server = new ObsServer(() -> "{}", "", w -> { });
            // The open ServerSocket holds the port, so start fails and the server reports it is
            // not running.
            assertThrows(IOException.class, () -> server.start(taken.getLocalPort()));
            assertFalse(server.running());
        }
    }
}
