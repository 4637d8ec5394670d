/*
 * Drives a FolderPlayer on its own threads against a real-time RecordingSink. Tests copy MP3 files
 * from the test resources into a temporary folder, start the player on it, and poll with await
 * until the announce callback or the status shows the expected effect. Each test stops the player,
 * or leaves it in a problem state, before it ends.
 */
package com.allavel.client.core.folder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.allavel.client.core.folder.RecordingSink.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FolderPlayerTest {
    @TempDir
    Path dir;
    /**
     * Announcements arrive on player threads, so the list must be safe for concurrent use.
     */
    private final List<String> announced = new CopyOnWriteArrayList<String>();
    /**
     * Real-time writes pace the decoded audio like playback, so a track does not finish before the
     * test checks it.
     */
    private final RecordingSink sink = new RecordingSink(true);
    /**
     * A fixed seed makes any random choice the player makes repeat from run to run.
     */
    private final FolderPlayer player = new FolderPlayer(Mp3Decoder::open, () -> sink, () -> 1.0,
            () -> false, (title, artist) -> announced.add(title + "/" + artist), new Random(7));

    @Test
    void playsTheFolderAndSkipsWithNext() throws IOException {
        copy("one.mp3");
        copy("two.mp3");
        player.start(dir.toString());
        await(() -> announced.size() == 1);
        player.next();
        await(() -> announced.size() == 2);
        // ID3v2 title and artist for one, the file name for the untagged two
        assertEquals(Set.of("First Tone/Test Band", "two/null"), new HashSet<String>(announced));
        assertTrue(sink.flushes >= 1);
        // The format comes from the decoded stream: the file decodes as 16 kHz mono.
        assertEquals(16000, sink.sampleRate());
        assertEquals(1, sink.channels());
        assertEquals(FolderPlayer.State.PLAYING, player.status().state);
        // 16-bit mono at 16000 Hz is 32000 bytes a second, so 8000 bytes is a quarter second of
        // audio.
        await(() -> sink.bytes().length > 8000);
        assertTrue(sink.audible());
        player.stop();
        // stop has taken effect on return, since the state is checked without waiting.
        assertEquals(FolderPlayer.State.IDLE, player.status().state);
    }

    @Test
    void noAudioDeviceIsReportedAndAStartLaterPlays() throws IOException {
        copy("one.mp3");
        // Opening the sink now fails as it would without an audio device, which the player reports
        // as UNAVAILABLE and then stops.
        sink.broken = true;
        player.start(dir.toString());
        await(() -> player.status().state == FolderPlayer.State.PROBLEM);
        assertEquals(FolderPlayer.Problem.UNAVAILABLE, player.status().problem);
        assertFalse(player.running());
        sink.broken = false;
        // A later start, once the sink works again, plays normally.
        player.start(dir.toString());
        await(() -> announced.contains("First Tone/Test Band"));
        player.stop();
    }

    @Test
    void anUnreadableFileIsSkipped() throws IOException {
        Files.writeString(dir.resolve("broken.mp3"), "not an MP3 under an .mp3 name");
        copy("one.mp3");
        player.start(dir.toString());
        await(() -> announced.size() == 2);
        // Only one.mp3 can be decoded, so both announcements are its own, and the unreadable file
        // never stops playback.
        assertEquals(List.of("First Tone/Test Band", "First Tone/Test Band"), announced);
        assertEquals(FolderPlayer.State.PLAYING, player.status().state);
        player.stop();
    }

    @Test
    void aMissingOrEmptyFolderIsNamed() {
        // A path that doesn't exist reports NOT_FOUND.
        player.start(dir.resolve("nowhere").toString());
        await(() -> player.status().state == FolderPlayer.State.PROBLEM);
        assertEquals(FolderPlayer.Problem.NOT_FOUND, player.status().problem);
        // The temporary folder exists but holds no files yet, so this reports NO_MUSIC.
        player.start(dir.toString());
        await(() -> player.status().state == FolderPlayer.State.PROBLEM);
        assertEquals(FolderPlayer.Problem.NO_MUSIC, player.status().problem);
    }

    private void copy(String name) throws IOException {
        // Files come from the test classpath under /media; a missing resource gives a null stream,
        // and the copy then fails.
        try (InputStream in = getClass().getResourceAsStream("/media/" + name)) {
            Files.copy(in, dir.resolve(name));
        }
    }
}
