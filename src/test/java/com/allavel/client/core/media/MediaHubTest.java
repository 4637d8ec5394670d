/*
 * Tests MediaHub with LinuxProvider, using a launcher that records each command and answers with
 * real sh processes. The hub reads a field-separated line from a following playerctl process. When
 * playerctl cannot run it polls gdbus for MPRIS players instead, and with neither it reports
 * LinuxProvider.UNAVAILABLE. Commands such as NEXT and PLAY_PAUSE go out through the same
 * launcher, and the tests wait on the recorded commands with await.
 */
package com.allavel.client.core.media;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.allavel.client.core.folder.RecordingSink.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MediaHubTest {
    /** What playerctl 2.4.1 printed for LinuxProvider.FORMAT with a test MPRIS player. */
    private static final String PLAYERCTL_LINE =
            "Playing\u001ffakeplayer\u001fIt's | a \"Song\"\u001fA, B\u001f180000000\u001f42000049";
    /** What gdbus printed for ListNames and GetAll on the same bus. */
    private static final String LIST_NAMES =
            "(['org.freedesktop.DBus', 'org.mpris.MediaPlayer2.fakeplayer', ':1.0', ':1.2'],)";
    /**
     * The GetAll reply: paused, 180 s long and 42 s in, with the same quoted title and two
     * artists.
     */
    private static final String GET_ALL = "({'PlaybackStatus': <'Paused'>, 'Metadata': "
            + "<{'mpris:trackid': <objectpath '/t/1'>, 'xesam:title': <\"It's | a \\\"Song\\\"\">, "
            + "'xesam:artist': <['A', 'B']>, 'mpris:length': <int64 180000000>}>, "
            + "'Position': <int64 42000000>, 'CanPlay': <true>, 'CanPause': <true>, "
            + "'CanGoNext': <true>, 'CanGoPrevious': <false>, 'CanControl': <true>},)";

    /**
     * Copy-on-write, so await can scan the list while launches are added at the same time.
     */
    private final List<String> commands = new CopyOnWriteArrayList<String>();

    @Test
    void playerctlLineIsShownAndNextIsSent() {
        MediaHub hub = new MediaHub(new LinuxProvider(), argv -> {
            String cmd = String.join(" ", argv);
            commands.add(cmd);
            // The follow command gets a process that keeps its output open, as a following
            // playerctl would.
            if (cmd.startsWith("playerctl metadata --follow")) {
                return print(PLAYERCTL_LINE, true);
            }
            if (argv[0].equals("playerctl")) {
                // Any other playerctl command prints one line and exits.
                return print("v2.4.1", false);
            }
            // Every other program fails as if it were not installed.
            throw new IOException("Cannot run program \"" + argv[0] + "\"");
        }, null, System::currentTimeMillis, null);
        hub.start();
        await(() -> hub.latest().snapshot() != null);
        MediaSnapshot s = hub.latest().snapshot();
        // The status joins title, artists and player name, keeping the quote, pipe and apostrophe
        // in the title unchanged.
        assertEquals("It's | a \"Song\" - A, B (fakeplayer)", hub.statusText());
        assertEquals(MediaSnapshot.Status.PLAYING, s.status);
        // The line's last fields are microseconds: 42000049 gives 42000 ms and 180000000 gives
        // 180000 ms.
        assertEquals(42000, s.positionMs);
        assertEquals(180000, s.lengthMs);
        hub.send(MediaCommand.NEXT);
        await(() -> commands.contains("playerctl next"));
        hub.stop();
        // Once stopped, the status text says system media is off.
        assertEquals("System media is off", hub.statusText());
    }

    @Test
    void withoutPlayerctlGdbusIsPolledAndDriven() {
        MediaHub hub = new MediaHub(new LinuxProvider(), argv -> {
            String cmd = String.join(" ", argv);
            commands.add(cmd);
            if (argv[0].equals("playerctl")) {
                // playerctl is missing, so the hub must fall back to gdbus.
                throw new IOException("Cannot run program \"playerctl\"");
            }
            if (cmd.endsWith("ListNames")) {
                return print(LIST_NAMES, false);
            }
            // Only the player's GetAll returns data; any other gdbus call gets an empty tuple.
            return print(cmd.endsWith("GetAll org.mpris.MediaPlayer2.Player") ? GET_ALL : "()", false);
        }, null, System::currentTimeMillis, ms -> Thread.sleep(20));
        hub.start();
        await(() -> hub.latest().snapshot() != null);
        assertEquals("It's | a \"Song\" - A, B (fakeplayer)", hub.statusText());
        assertEquals(MediaSnapshot.Status.PAUSED, hub.latest().snapshot().status);
        hub.send(MediaCommand.PLAY_PAUSE);
        // The PlayPause call is addressed to the player's bus name found through ListNames.
        await(() -> commands.stream().anyMatch(c -> c.contains("--dest org.mpris.MediaPlayer2.fakeplayer")
                && c.endsWith("--method org.mpris.MediaPlayer2.Player.PlayPause")));
        hub.stop();
    }

    @Test
    void withNeitherToolTheHubSaysWhatToInstall() {
        MediaHub hub = new MediaHub(new LinuxProvider(), argv -> {
            throw new IOException("Cannot run program \"" + argv[0] + "\"");
        }, null, System::currentTimeMillis, null);
        // The status is read as soon as runLoopForTest returns, with no await.
        hub.runLoopForTest();
        assertEquals(LinuxProvider.UNAVAILABLE, hub.statusText());
    }

    /** A real process that prints one line and, when asked, keeps its output open. */
    private static Process print(String line, boolean stayOpen) throws IOException {
        // The line goes to sh as $1 and is printed with printf '%s', so its quotes and pipes are
        // never parsed by the shell. exec sleep 30 then keeps stdout open.
        String script = "printf '%s\\n' \"$1\"" + (stayOpen ? "; exec sleep 30" : "");
        return new ProcessBuilder("sh", "-c", script, "sh", line).start();
    }
}
