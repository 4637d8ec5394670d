/*
 * Tests RadioStreamPlayer, which polls a feed for the track on air and downloads it. It decodes
 * the AAC and writes PCM to a sink, starting at the track's current position by the supplied
 * clock. A failure is shown as the PROBLEM state rather than thrown, and a later start can reach
 * PLAYING again.
 */
package com.allavel.client.core.radio;

import com.allavel.client.core.folder.AudioDecoder;
import com.allavel.client.core.folder.RecordingSink;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import static com.allavel.client.core.folder.RecordingSink.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RadioStreamPlayerTest {
    /**
     * Fixed clock, also used as the server time in the answer, so the join point depends only on
     * startedAt.
     */
    private static final long NOW = 1_700_000_000_000L;
    private static final String URL = "https://" + RadioClient.HOST + "/tracks/tone.aac";
    /** The server says the two-second track started half a second ago. */
    private static final String ANSWER = "{\"serverTime\": " + NOW + ", \"now\": {\"url\": \"" + URL
            + "\", \"startedAt\": " + (NOW - 500) + ", \"duration\": 2.0}, \"next\": []}";

    private final List<String> downloads = new CopyOnWriteArrayList<String>();
    /**
     * RecordingSink keeps what is written and counts drains; its broken flag drives the PROBLEM
     * case below.
     */
    private final RecordingSink sink = new RecordingSink(false);

    @Test
    void joinsTheTrackOnAirAtItsPosition() throws IOException {
        byte[] aac = resource("tone.aac");
        RadioStreamPlayer player = player(feed(ANSWER), aac);
        player.start();
        // Waits until the sink has been drained once before checking what it received.
        await(() -> sink.drains == 1);
        assertEquals(List.of(URL), downloads);
        assertEquals(16000, sink.sampleRate());
        assertEquals(1, sink.channels());
        assertTrue(sink.audible());
        // Half a second of 16-bit mono at 16 kHz is 16000 bytes that are not played.
        int skipped = decodedLength(aac) - sink.bytes().length;
        // 0.5 s × 16000 samples × 2 bytes is 16000; the check accepts anything between 12000 and
        // 18000.
        assertTrue(skipped > 12000 && skipped < 18000, "skipped " + skipped);
        assertEquals(RadioStreamPlayer.State.PLAYING, player.state());
        player.stop();
    }

    @Test
    void badAnswersAndNoAudioDeviceAreReportedNotFatal() throws IOException {
        // A truncated JSON body makes fetch throw IOException.
        RadioClient client = new RadioClient(uri -> new RadioClient.Response(200, null, "{\"now\": {\"url\":"));
        assertThrows(IOException.class, () -> client.fetch(NOW));

        sink.broken = true;
        RadioStreamPlayer player = player(feed(ANSWER), resource("tone.aac"));
        player.start();
        // With the sink broken, the player moves to PROBLEM instead of throwing.
        await(() -> player.state() == RadioStreamPlayer.State.PROBLEM);
        player.stop();
        sink.broken = false;
        // Once the sink works again a fresh start reaches PLAYING, so PROBLEM is not final.
        player.start();
        await(() -> player.state() == RadioStreamPlayer.State.PLAYING);
        player.stop();
    }

    /** The feed as the radio polls it: the first commit's RadioClient over a canned transport. */
    private static Supplier<RadioNowPlaying> feed(String body) {
        RadioClient client = new RadioClient(uri -> new RadioClient.Response(200, null, body));
        return () -> {
            // A failed fetch is passed to the player as null.
            try {
                return client.fetch(NOW);
            } catch (IOException e) {
                return null;
            }
        };
    }

    private RadioStreamPlayer player(Supplier<RadioNowPlaying> feed, byte[] aac) {
        // Every download is recorded and returns the same AAC bytes.
        return new RadioStreamPlayer(feed, url -> {
            downloads.add(url);
            return aac;
        }, AacDecoder::open, () -> sink, () -> 1.0, () -> false, () -> NOW);
    }

    private static int decodedLength(byte[] aac) throws IOException {
        // Decodes the whole file to get the full PCM length to compare with what the sink got.
        AudioDecoder d = AacDecoder.open(aac, 0);
        byte[] buf = new byte[8192];
        int total = 0;
        // read returns a negative count at the end of the stream.
        for (int n; (n = d.read(buf)) >= 0; ) {
            total += n;
        }
        return total;
    }

    private static byte[] resource(String name) throws IOException {
        // Loaded from /media on the test classpath.
        try (InputStream in = RadioStreamPlayerTest.class.getResourceAsStream("/media/" + name)) {
            return in.readAllBytes();
        }
    }
}
