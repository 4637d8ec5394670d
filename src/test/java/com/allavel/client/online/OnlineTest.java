/*
 * Tests the client's launcher bridge end to end against a LauncherSocket in the temporary
 * directory. Each test first reads the client's opening message, then sends JSON lines and uses
 * tickUntil to tick the client until their effect shows, so no assertion depends on when a line
 * arrives. The cases check what streamer, friend, waypoint, join and malformed lines do to names,
 * toasts, WaypointManager and the open screen. One test runs with no launcher, and with a launcher
 * port nothing listens on, to show startup never blocks.
 */
package com.allavel.client.online;

import static com.allavel.client.online.LauncherSocket.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.bridge.StreamerMask;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.module.impl.StreamerModule;
import com.allavel.client.platform.CanvasImpl;
import com.allavel.client.ui.Toast;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;

import net.minecraft.class_2477;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_412;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OnlineTest {

    @TempDir
    Path dir;

    @Test
    void theLaunchersStreamerModeMasksNames() throws Exception {
        try (LauncherSocket launcher = LauncherSocket.start(dir)) {
            // The first line the client writes is a hello with its version; reading it here means
            // later reads get the next message.
            JsonObject hello = launcher.read();
            assertEquals("hello", hello.get("type").getAsString());
            assertEquals(AllavelClient.version(), hello.get("version").getAsString());
            StreamerModule streamer = AllavelClient.modules().streamer;
            streamer.setEnabled(true);
            // Under the default "launcher" setting, names show until the launcher streams.
            assertEquals("Alex", streamer.name("Alex", "id-1"));
            launcher.send("{\"type\":\"streamer\",\"on\":true}");
            // Waits until the name changes, then checks it is exactly StreamerMask.name of the id,
            // so the mask comes from the id and not from the shown name.
            tickUntil(() -> !streamer.name("Alex", "id-1").equals("Alex"));
            assertEquals(StreamerMask.name("id-1"), streamer.name("Alex", "id-1"));
        }
    }

    @Test
    void aFriendComingOnlineShowsAToastWithTheNameMaskedInStreamerMode() throws Exception {
        try (LauncherSocket launcher = LauncherSocket.start(dir)) {
            launcher.read();
            // Registers the toast's translation key, so the drawn text is the format with the
            // masked name put in for %s.
            class_2477.instance.strings.put("enzonicclient.online.friend_online", "%s is online");
            AllavelClient.modules().streamer.setEnabled(true);
            // Streamer mode is on before the friend line is sent, so the toast must already carry
            // the masked name.
            launcher.send("{\"type\":\"streamer\",\"on\":true}");
            launcher.send("{\"type\":\"friend\",\"name\":\"Alex\",\"id\":\"id-1\",\"online\":true}");
            class_332 g = new class_332(400, 300);
            // The toast is drawn into the same class_332 on each try, so its recorded texts build
            // up until the expected line appears.
            tickUntil(() -> {
                Toast.render(new CanvasImpl(g));
                return g.texts.stream().anyMatch(t -> t.text().equals(StreamerMask.name("id-1") + " is online"));
            });
        }
    }

    @Test
    void aFriendsWaypointIsAddedOnlyWhileWaypointsAreReceived() throws Exception {
        try (LauncherSocket launcher = LauncherSocket.start(dir)) {
            launcher.read();
            TestClient.enterWorld();
            AllavelClient.endTick();
            String waypoint = "{\"type\":\"waypoint\",\"from\":\"Alex\",\"name\":\"%s\",\"x\":1,\"y\":64,\"z\":-2,"
                    + "\"dimension\":\"minecraft:overworld\"}";
            // This waypoint comes while the waypoints module is still off; the final size of one
            // shows it was dropped, not kept for later.
            launcher.send(waypoint.formatted("Ignored"));
            launcher.send("{\"type\":\"streamer\",\"on\":true}");
            // Waiting for the streamer flag, which was sent after the ignored waypoint, makes sure
            // that waypoint was handled before the module is enabled.
            tickUntil(Online::launcherStreamer);
            AllavelClient.modules().waypoints.setEnabled(true);
            launcher.send(waypoint.formatted("Base"));
            tickUntil(() -> !WaypointManager.all().isEmpty());
            Waypoint w = WaypointManager.all().get(0);
            assertEquals("Base 1 64 -2", w.name + " " + w.x + " " + w.y + " " + w.z);
            assertEquals(1, WaypointManager.all().size());
        }
    }

    @Test
    void aJoinLeavesTheWorldAndConnectsToTheFriendsServer() throws Exception {
        try (LauncherSocket launcher = LauncherSocket.start(dir)) {
            launcher.read();
            TestClient.enterWorld();
            launcher.send("{\"type\":\"join\",\"address\":\"localhost:25570\",\"name\":\"Alex's world\"}");
            class_310 mc = class_310.method_1551();
            // The test waits for the open screen to become a class_412 rather than counting ticks.
            tickUntil(() -> mc.field_1755 instanceof class_412);
            class_412 connect = (class_412) mc.field_1755;
            // The address in the message is split into host and port.
            assertEquals("localhost", connect.address.host());
            assertEquals(25570, connect.address.port());
            assertEquals("Alex's world", connect.info.name);
            assertNull(mc.field_1687);
        }
    }

    @Test
    void withoutALauncherThereIsNoBridgeAndNothingBlocks() throws Exception {
        // With no launcher properties set, start, one tick and stop must all finish within two
        // seconds and leave no bridge.
        assertTimeoutPreemptively(Duration.ofSeconds(2), () -> {
            TestClient.start(dir);
            AllavelClient.endTick();
            assertFalse(Online.hasBridge());
            Online.stop();
        });
        // Launched, but nothing listens on the port: the connect fails on its own thread.
        int port;
        // Binding to port 0 picks a free loopback port, and closing it straight away leaves a port
        // with nothing listening.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        // These properties make the client try the launcher on that port; finally clears them so
        // later tests start without a launcher.
        System.setProperty("allavel.launcher", "true");
        System.setProperty("allavel.launcher.port", String.valueOf(port));
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(2), () -> {
                TestClient.start(dir);
                // Twenty ticks give the failed connect time to be noticed, and the two-second
                // limit shows no tick waited on it.
                for (int i = 0; i < 20; i++) AllavelClient.endTick();
                assertFalse(Online.hasBridge());
                Online.stop();
            });
        } finally {
            System.clearProperty("allavel.launcher");
            System.clearProperty("allavel.launcher.port");
        }
    }

    @Test
    void badLinesAreSkippedAndTheBridgeGoesOn() throws Exception {
        try (LauncherSocket launcher = LauncherSocket.start(dir)) {
            launcher.read();
            // Neither plain text nor a JSON array is an object, so both lines must be skipped.
            launcher.send("not json at all");
            launcher.send("[1, 2]");
            // Well-formed, but missing what its type needs.
            launcher.send("{\"type\":\"join\"}");
            launcher.send("{\"type\":\"streamer\",\"on\":true}");
            // The streamer line sent after the bad ones still takes effect, so reading went on
            // past them.
            tickUntil(Online::launcherStreamer);
            assertTrue(Online.hasBridge());
            // The incomplete join opened no screen.
            assertNull(class_310.method_1551().field_1755);
        }
    }
}
