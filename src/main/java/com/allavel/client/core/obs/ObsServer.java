/*
 * Wraps the JDK's built-in HttpServer. `start` binds a fresh loopback server with two contexts and
 * one daemon thread, and `stop` tears it down. Both share the server and executor fields, which
 * are set together and cleared together. Every response goes through `send`, which writes a UTF-8
 * body of known length that clients must not cache.
 */
package com.allavel.client.core.obs;

import com.allavel.client.core.util.DaemonThreads;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Loopback HTTP server for the stream widgets: "/" serves the page (whatever the query) and
 * "/stats.json" the latest snapshot, which is asked for on the server's own thread.
 */
public final class ObsServer {
    private final Supplier<String> snapshot;
    private final String page;
    private final Consumer<String> warn;
    private HttpServer server;
    private ExecutorService executor;

    public ObsServer(Supplier<String> snapshot, String page, Consumer<String> warn) {
        this.snapshot = snapshot;
        this.page = page;
        this.warn = warn;
    }

    /** Listens on 127.0.0.1:{@code port}; throws when the port cannot be bound. */
    public void start(int port) throws IOException {
        // Stopping first lets `start` be called again, for another port, without leaving the old
        // server listening.
        stop();
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", ex -> {
            // The "/" context gets every path that no longer context claims, so anything but the
            // exact root gets 404.
            boolean root = ex.getRequestURI().getPath().equals("/");
            send(ex, root ? 200 : 404, "text/html; charset=utf-8", root ? page : "Not found");
        });
        s.createContext("/stats.json", ex -> send(ex, 200, "application/json; charset=utf-8", snapshot.get()));
        // One daemon thread serves requests one at a time and does not keep the JVM alive.
        executor = Executors.newSingleThreadExecutor(task -> DaemonThreads.create("obs widgets", task));
        s.setExecutor(executor);
        s.start();
        server = s;
    }

    /** Stops listening; never throws. */
    public void stop() {
        if (server == null) return;
        try {
            server.stop(0);
        } catch (RuntimeException e) {
            warn.accept("OBS widget server did not stop cleanly: " + e);
        } finally {
            // Runs even when `stop` threw, so both fields are always cleared and `running()` turns
            // false.
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public boolean running() {
        return server != null;
    }

    private void send(HttpExchange ex, int status, String type, String body) throws IOException {
        // Closing the exchange in every case frees the connection, even when writing the body
        // fails.
        try (ex) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
