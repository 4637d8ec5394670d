/*
 * The launcher's side of the client's bridge for tests. start opens a loopback server on a free
 * port, publishes the port in system properties, starts the client, then accepts its connection.
 * Messages are UTF-8 lines of JSON with five-second timeouts, so a stalled client fails a test
 * instead of hanging it. close stops Online and clears the properties so later tests start without
 * the launcher.
 */
package com.allavel.client.online;

import static org.junit.jupiter.api.Assertions.fail;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** The launcher's side of the bridge in a test: a real loopback socket the client is started against. */
public final class LauncherSocket implements AutoCloseable {

    private final ServerSocket server;
    private final Socket socket;
    private final BufferedReader in;
    private final PrintWriter out;

    private LauncherSocket(ServerSocket server) throws IOException {
        this.server = server;
        // accept waits for the client's connection at most five seconds, the server's timeout,
        // then throws SocketTimeoutException.
        this.socket = server.accept();
        // Reads fail with SocketTimeoutException after five seconds instead of blocking.
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // Auto-flush makes each println go out at once.
        out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
    }

    /** Starts the client with the launcher's properties pointing here and takes its connection. */
    public static LauncherSocket start(Path configDir) throws IOException {
        // Port 0 lets the system pick a free port; the backlog of 1 is enough for the client's
        // single connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        // The properties are set before starting so the client started next finds the port to
        // connect to.
        System.setProperty("allavel.launcher", "true");
        System.setProperty("allavel.launcher.port", String.valueOf(server.getLocalPort()));
        TestClient.start(configDir);
        return new LauncherSocket(server);
    }

    /** The next line the client sent. */
    public JsonObject read() throws IOException {
        return JsonParser.parseString(in.readLine()).getAsJsonObject();
    }

    public void send(String line) {
        out.println(line);
    }

    /** Runs client ticks until the condition holds, failing after five seconds. */
    public static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // Five seconds in nanoseconds, measured with nanoTime so changes to the wall clock don't
        // matter.
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end) {
            // Ticking before each check runs at least one tick, and the 5 ms sleep gives the
            // bridge's other threads time between ticks.
            AllavelClient.endTick();
            if (done.getAsBoolean()) return;
            Thread.sleep(5);
        }
        fail("not reached within five seconds");
    }

    @Override
    public void close() throws IOException {
        // Online is stopped and the properties cleared before the sockets close, so a later start
        // does not see the launcher.
        Online.stop();
        System.clearProperty("allavel.launcher");
        System.clearProperty("allavel.launcher.port");
        socket.close();
        server.close();
    }
}
