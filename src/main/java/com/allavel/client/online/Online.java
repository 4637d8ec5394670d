/*
 * Runs the launcher link in two halves. A Bridge's daemon thread connects, greets the launcher and
 * parses each incoming line into a queue. Static methods on the client thread drain that queue in
 * tick and act on each message. Outgoing messages go through the Bridge's synchronized send from
 * either thread; while no connection is up they are dropped and send reports false. The static
 * bridge field is the one shared handle: init replaces it and stop clears and closes it.
 * savingHeld links the backup exchange, set once the world is saved and held and cleared by
 * backup_done or when the bridge ends.
 */
package com.allavel.client.online;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.bridge.SafeText;
import com.allavel.client.core.util.DaemonThreads;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.module.ModuleRegistry;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.LocalWorld;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The bridge to the launcher, when the client was started by it: with {@code -Dallavel.launcher=true}
 * and {@code -Dallavel.launcher.port=N} the client connects to port N on this machine's loopback
 * address and both sides exchange one JSON object per line, each with a {@code type}.
 *
 * <p>Launcher to client: {@code streamer {on}}, {@code friend {name, id, online}},
 * {@code waypoint {from, fromId, name, x, y, z, dimension, color?}}, {@code join {address, name}},
 * {@code backup {}} and {@code backup_done {}}. Client to launcher: {@code hello {version}} on
 * connect, {@code world_opened {port}}, {@code backup_request {}}, and {@code backup {folder}} (or
 * {@code backup {error}}) answering the launcher's {@code backup}.
 */
public final class Online {

    /**
     * Volatile so that a bridge set or cleared on one thread is seen by the others.
     */
    private static volatile Bridge bridge;
    /**
     * Written only by a streamer message and reset by init.
     */
    private static volatile boolean launcherStreamer;
    /**
     * True between a successful saveAndHold and release(); tick uses it to hand saving back when
     * the bridge ends.
     */
    private static volatile boolean savingHeld;

    private Online() {}

    /** Connects on a daemon thread when the launcher's properties are set; never blocks. */
    public static void init() {
        // Shared state is reset first, so a client not started by the launcher, or given a bad
        // port, reports no bridge, no streamer mode and no held saving.
        bridge = null;
        launcherStreamer = false;
        savingHeld = false;
        if (!AllavelClient.launchedByLauncher()) return;
        String port = System.getProperty("allavel.launcher.port");
        int p;
        try {
            // String.valueOf turns a missing property into the text "null", which parseInt rejects
            // like any other bad value, so both cases end in the warning; " 8080 " is trimmed to
            // 8080.
            p = Integer.parseInt(String.valueOf(port).trim());
        } catch (NumberFormatException e) {
            AllavelClient.LOGGER.warn("Launcher bridge off: no valid allavel.launcher.port ({})", port);
            return;
        }
        Bridge b = new Bridge(p);
        // The bridge is published before its thread starts, so stop can close the socket while
        // connect is still waiting.
        bridge = b;
        DaemonThreads.create("launcher bridge", b::run).start();
    }

    /** What arrived from the launcher, handled on the client thread. */
    public static void tick(Game game) {
        Bridge b = bridge;
        if (b == null) return;
        // Drains everything the reader thread has queued since the last tick, in arrival order.
        for (JsonObject m; (m = b.inbox.poll()) != null; ) {
            // The caller does not guard this tick, so a message that cannot be handled is skipped
            // here and the next ones still run.
            try {
                handle(b, m);
            } catch (RuntimeException e) {
                AllavelClient.LOGGER.warn("Launcher message skipped: {} ({})", m, e.toString());
            }
        }
        // Saving held for a backup comes back when the launcher is gone, as no backup_done will.
        if (b.ended && savingHeld) release();
    }

    /** Must not throw or block. */
    public static void stop() {
        Bridge b = bridge;
        bridge = null;
        // Clearing the field first means tick and send stop using this bridge before its socket
        // closes.
        if (b != null) b.close();
    }

    public static boolean hasBridge() {
        Bridge b = bridge;
        // connected turns true only once the writer exists, and false when the reader ends or
        // close runs.
        return b != null && b.connected;
    }

    /** The launcher's streamer mode. */
    public static boolean launcherStreamer() {
        return launcherStreamer;
    }

    /** Whether saving is held while the launcher backs up the world. */
    public static boolean savingHeld() {
        return savingHeld;
    }

    /** Tells the launcher the world is open to others on this port. */
    public static void worldOpened(int port) {
        JsonObject m = message("world_opened");
        m.addProperty("port", port);
        send(m);
    }

    /** Asks the launcher to back up the current world; false without a bridge. */
    public static boolean requestBackup() {
        return send(message("backup_request"));
    }

    private static boolean send(JsonObject m) {
        Bridge b = bridge;
        // With no bridge, or one that is not connected, nothing is sent and false comes back.
        return b != null && b.send(m);
    }

    private static JsonObject message(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        return m;
    }

    private static void handle(Bridge b, JsonObject m) {
        ModuleRegistry modules = AllavelClient.modules();
        // A missing or non-string type, or a missing field further down, throws a
        // RuntimeException; tick catches and logs it, skipping only this message.
        switch (m.get("type").getAsString()) {
            case "streamer" -> launcherStreamer = m.get("on").getAsBoolean();
            case "friend" -> {
                // While the overlay's friend toasts are off, the notice is consumed without
                // showing anything.
                if (!modules.overlay.friendToasts()) return;
                String name = modules.streamer.name(text(m, "name"), text(m, "id"));
                Toast.show(T.tr(m.get("online").getAsBoolean() ? "enzonicclient.online.friend_online"
                        : "enzonicclient.online.friend_offline", name));
            }
            case "waypoint" -> {
                if (!modules.waypoints.receiveFromFriends() || !WaypointManager.available()) return;
                // Accepted only while the waypoints module receives from friends and
                // WaypointManager is available. The & 0xFFFFFF keeps only the RGB bytes, so
                // 0xFF3366CC becomes 0x3366CC; without a color the manager's next colour is used.
                Waypoint w = new Waypoint(SafeText.clean(m.get("name").getAsString(), 32),
                        m.get("x").getAsInt(), m.get("y").getAsInt(), m.get("z").getAsInt(),
                        m.get("dimension").getAsString(),
                        m.has("color") ? m.get("color").getAsInt() & 0xFFFFFF : WaypointManager.nextColor());
                w.created = System.currentTimeMillis();
                // The toast appears only when add reports that the waypoint was taken.
                if (WaypointManager.add(w)) {
                    Toast.show(T.tr("enzonicclient.online.waypoint_from",
                            modules.streamer.name(text(m, "from"), text(m, "fromId")), w.name));
                }
            }
            case "join" -> AllavelClient.platform().localWorld()
                    .leaveAndConnect(m.get("address").getAsString(), text(m, "name"));
            // The answer goes back on the same bridge the request came in on.
            case "backup" -> backup(b);
            case "backup_done" -> {
                // release runs whether or not saving was held, and before the toast.
                release();
                Toast.show(T.tr("enzonicclient.online.backup_done"));
            }
            default -> AllavelClient.LOGGER.warn("Launcher message of unknown type: {}", m);
        }
    }

    /** A name from the launcher made safe to show; "" when absent. */
    private static String text(JsonObject m, String key) {
        // An absent optional key does not throw, unlike the required fields read with m.get.
        return m.has(key) ? SafeText.clean(m.get(key).getAsString(), 32) : "";
    }

    /** Saves and holds the world, then tells the launcher which folder to copy. */
    private static void backup(Bridge b) {
        LocalWorld world = AllavelClient.platform().localWorld();
        JsonObject answer = message("backup");
        try {
            // savingHeld is set only after saveAndHold returns, so a failure leaves nothing to
            // release. The launcher gets one answer either way: folder on success, error on
            // failure.
            world.saveAndHold();
            savingHeld = true;
            answer.addProperty("folder", world.folder());
        } catch (Exception e) {
            AllavelClient.LOGGER.warn("World backup could not start: {}", e.toString());
            // String.valueOf keeps the property a string even when the exception carries no
            // message.
            answer.addProperty("error", String.valueOf(e.getMessage()));
            Toast.show(T.tr("enzonicclient.online.backup_failed"));
        }
        // If the connection dropped in the meantime, send returns false and the answer is lost.
        b.send(answer);
    }

    private static void release() {
        // The flag is cleared before the world call, so it stays false even if releaseSaving
        // throws.
        savingHeld = false;
        AllavelClient.platform().localWorld().releaseSaving();
    }

    /** One connection: its reader thread fills the inbox; sends come from any thread. */
    private static final class Bridge {
        final int port;
        /**
         * Filled only by the reader thread and drained by tick on the client thread; the
         * concurrent queue needs no other lock.
         */
        final Queue<JsonObject> inbox = new ConcurrentLinkedQueue<>();
        /**
         * Created unconnected so that close() can abort a connect that is still pending.
         */
        final Socket socket = new Socket();
        /**
         * connected means the writer is ready and the reader is running; ended means the reader
         * thread has finished for any reason; closed means close() has run, so a following
         * IOException is expected.
         */
        volatile boolean connected;
        volatile boolean ended;
        volatile boolean closed;
        /**
         * Guarded by this object's lock; null until the connection is made.
         */
        private Writer out;

        Bridge(int port) {
            this.port = port;
        }

        void run() {
            try {
                // Connects to the loopback address and waits at most 5000 ms for the launcher to
                // accept.
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 5000);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // out is set under the same lock that send takes, so a send from another thread
                // sees either null or the finished writer.
                synchronized (this) {
                    out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                }
                // Set only after out exists, so the hello below passes send's check.
                connected = true;
                AllavelClient.LOGGER.info("Launcher bridge connected on port {}", port);
                JsonObject hello = message("hello");
                hello.addProperty("version", AllavelClient.version());
                send(hello);
                // readLine returns null when the launcher closes its end, which ends the loop and
                // the bridge.
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.isBlank()) continue;
                    try {
                        // getAsJsonObject throws IllegalStateException for valid JSON that is not
                        // an object, such as [1], so both kinds of bad line are skipped without
                        // ending the connection.
                        inbox.add(JsonParser.parseString(line).getAsJsonObject());
                    } catch (JsonParseException | IllegalStateException e) {
                        AllavelClient.LOGGER.warn("Launcher line skipped, not a JSON object: {}", line);
                    }
                }
            } catch (IOException e) {
                // An IOException caused by close() is expected, so it is logged only while closed
                // is still false.
                if (!closed) AllavelClient.LOGGER.warn("Launcher bridge lost: {}", e.toString());
            } finally {
                // Runs on every exit. ended lets tick release saving held for a backup, and
                // close() frees the socket even after a normal end of stream.
                connected = false;
                ended = true;
                close();
            }
        }

        /**
         * Synchronized so that messages sent from the client and reader threads are each written
         * whole, one per line.
         */
        synchronized boolean send(JsonObject m) {
            if (!connected || out == null) return false;
            try {
                // Gson's toString writes the object as compact JSON on one line, escaping newlines
                // inside strings, so the appended newline marks the end of each message.
                out.write(m + "\n");
                out.flush();
                return true;
            } catch (IOException e) {
                AllavelClient.LOGGER.warn("Launcher bridge send failed: {}", e.toString());
                return false;
            }
        }

        /** Closing the socket ends a pending connect or read at once. */
        void close() {
            // closed is set before the socket closes, so the reader sees it when its blocked call
            // fails. A second call, from stop and again from run's finally, does no harm.
            closed = true;
            connected = false;
            try {
                socket.close();
            } catch (IOException ignored) {
                // Closing a socket that failed is not worth reporting.
            }
        }
    }
}
