/*
 * Exercises MusicModule with three sources. A folder of mp3 files plays through RecordingMixer,
 * and the system player is driven by playerctl through a replaced launcher. The game's own track
 * also reaches the Obs module's stats.json. client sets the source and two keys before the first
 * tick, press sends a key and ticks, and anything asynchronous is waited for with await.
 * RecordingMixer's static fields are shared between tests, so a test sets present before relying
 * on it.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.Hooks;
import com.allavel.client.TestClient;
import com.allavel.client.core.config.Setting;
import com.allavel.client.core.music.MusicSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1111;
import net.minecraft.class_1146;
import net.minecraft.class_2477;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3414;
import net.minecraft.class_5195;
import net.minecraft.class_6880;
import standin.RecordingMixer;

import static com.allavel.client.core.folder.RecordingSink.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MusicModuleTest {
    /**
     * The keys client binds to play/pause and to next.
     */
    private static final String PLAY = "key.keyboard.p", NEXT = "key.keyboard.n";
    @TempDir
    Path dir;

    @Test
    void aFolderPlaysOnTheAudioDeviceHoldsTheGameMusicAndTheNextKeySkips() throws IOException {
        // The mixer reports a device so the folder source can open it.
        RecordingMixer.present = true;
        copy("one.mp3");
        copy("two.mp3");
        MusicModule music = client("folder");
        gameTrack();
        AllavelClient.endTick();
        // While the folder plays, the game's own track is held back: musicState has no track and
        // holdMusic is true.
        assertNull(music.musicState().track);
        assertTrue(Hooks.holdMusic());
        // Waits until playing has started and more than 4000 entries have reached the mixer, so
        // audio is really flowing before the skip.
        await(() -> music.status() == MusicSession.Status.PLAYING && RecordingMixer.written.size() > 4000);
        // No flush has happened yet, so the single flush awaited next comes from the skip.
        assertEquals(0, RecordingMixer.flushes);
        press(NEXT);
        await(() -> RecordingMixer.flushes == 1);
        press(PLAY);
        await(() -> music.status() == MusicSession.Status.PAUSED);
        // shutdownExternal stops playback at once, leaving the status IDLE.
        music.shutdownExternal();
        assertEquals(MusicSession.Status.IDLE, music.status());
    }

    @Test
    void theSystemSourceShowsThePlayerAndTheKeysDriveIt() {
        List<String> commands = new CopyOnWriteArrayList<String>();
        MusicModule music = client("system");
        // Replaces how the module starts processes. Every command is logged, and anything but
        // playerctl fails as if it could not be run. The follow command prints one line and then
        // stays alive for 30 s, and any other playerctl call prints one line and exits.
        music.launcher = argv -> {
            String cmd = String.join(" ", argv);
            commands.add(cmd);
            if (!argv[0].equals("playerctl")) throw new IOException("Cannot run program \"" + argv[0] + "\"");
            boolean follow = cmd.startsWith("playerctl metadata --follow");
            String script = "printf '%s\\n' \"$1\"" + (follow ? "; exec sleep 30" : "");
            return new ProcessBuilder("sh", "-c", script, "sh",
                    follow ? "Playing\u001fvlc\u001fSong\u001fBand\u001f180000000\u001f1000000" : "v2.4.1").start();
        };
        AllavelClient.endTick();
        await(() -> music.status() == MusicSession.Status.PLAYING);
        // The fields show as "title - artist (player)", giving "Song - Band (vlc)".
        assertArrayEquals(new String[] {"Song - Band (vlc)"}, music.lines());
        press(PLAY);
        press(NEXT);
        // The PLAY and NEXT keys become the play-pause and next commands.
        await(() -> commands.contains("playerctl play-pause") && commands.contains("playerctl next"));
        music.setEnabled(false);
        // Disabling takes effect on the next tick, which leaves the status IDLE.
        AllavelClient.endTick();
        assertEquals(MusicSession.Status.IDLE, music.status());
    }

    @Test
    void obsShowsTheGameTrackWithItsNameAndLength() throws IOException {
        MusicModule music = client("game");
        // The translation for calm1's key is what the Obs output reports as the title.
        class_2477.instance.strings.put("enzonicclient.music.calm1", "Calm One");
        gameTrack();
        ObsModule obs = AllavelClient.modules().obs;
        obs.setEnabled(true);
        // Ten ticks let the Obs module sample the track before stats.json is fetched over HTTP on
        // loopback.
        for (int i = 0; i < 10; i++) AllavelClient.endTick();
        URL url = new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":25599/stats.json");
        String body;
        try (InputStream in = url.openStream()) {
            body = new String(in.readAllBytes());
        }
        obs.shutdown();
        JsonObject m = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("music");
        assertEquals("Calm One", m.get("title").getAsString());
        // The length is the last page's granule, 90 × 44100, divided by the rate 44100 in the file
        // gameTrack writes.
        assertEquals(90, m.get("length").getAsInt());
        // With the game source the module does not hold back the game's music.
        assertFalse(music.holdMusic());
    }

    @Test
    void pausingTheGameMusicHoldsItsTickAndNoAudioDeviceLeavesTheModuleAlive() throws IOException {
        MusicModule music = client("game");
        gameTrack();
        AllavelClient.endTick();
        assertEquals(MusicSession.Status.PLAYING, music.status());
        press(PLAY);
        // Pausing the game source holds its track: holdMusic turns true and musicState shows no
        // track until PLAY is pressed again.
        assertEquals(MusicSession.Status.PAUSED, music.status());
        assertTrue(Hooks.holdMusic());
        assertNull(music.musicState().track);
        press(PLAY);
        assertEquals(MusicSession.Status.PLAYING, music.status());
        assertFalse(Hooks.holdMusic());

        copy("one.mp3");
        // Without a device the folder source reports the unavailable problem and goes IDLE, yet
        // the module stays enabled.
        RecordingMixer.present = false;
        TestClient.<Setting<String>>setting(music, "musicSource").set("folder");
        AllavelClient.endTick();
        await(() -> music.lines()[0].equals("enzonicclient.music.problem.unavailable"));
        AllavelClient.endTick();
        assertTrue(music.enabled());
        assertEquals(MusicSession.Status.IDLE, music.status());
        RecordingMixer.present = true;
        // Once the device is back, pressing play tries again and reaches PLAYING.
        press(PLAY);
        await(() -> music.status() == MusicSession.Status.PLAYING);
        music.shutdownExternal();
    }

    /** The client started with the music module on the source, the default folder and two bound keys; not yet ticked. */
    private MusicModule client(String source) {
        // The folder's default is the user's Music folder.
        System.setProperty("user.home", dir.toString());
        // The config goes under config, apart from the Music folder that copy fills.
        TestClient.start(dir.resolve("config"));
        TestClient.enterWorld();
        MusicModule music = AllavelClient.modules().music;
        TestClient.<Setting<String>>setting(music, "musicSource").set(source);
        TestClient.<Setting<String>>setting(music, "musicPlayPause").set(PLAY);
        TestClient.<Setting<String>>setting(music, "musicNext").set(NEXT);
        music.setEnabled(true);
        return music;
    }

    private static void press(String key) {
        Hooks.onKey(key, true);
        Hooks.onKey(key, false);
        // The tick after the key is where the module acts on it.
        AllavelClient.endTick();
    }

    /** The game plays its one game track, calm1: an Ogg file of 90 s at 44.1 kHz. */
    private void gameTrack() throws IOException {
        class_310 mc = class_310.method_1551();
        class_2960 event = new class_2960("minecraft", "music.game");
        class_1146 sounds = new class_1146();
        // The event music.game gets one sound, calm1, whose file path sounds/music/game/calm1.ogg
        // is mapped below to the written file.
        sounds.field_5600.add(new class_1111(new class_2960("minecraft", "music/game/calm1")));
        mc.sounds.events.put(event, sounds);
        ByteArrayOutputStream ogg = new ByteArrayOutputStream();
        // A Vorbis identification header: packet type 1 and "vorbis", then version 0, 2 channels
        // and rate 44100, with the rest of the 30 bytes left zero.
        ByteBuffer id = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).put("vorbis".getBytes());
        oggPage(ogg, 0, id.putInt(0).put((byte) 2).putInt(44100).array());
        // The second page's granule, 90 × 44100 = 3969000 samples, marks the end of the stream.
        oggPage(ogg, 90L * 44100, new byte[40]);
        Path file = Files.write(dir.resolve("calm1.ogg"), ogg.toByteArray());
        mc.resources.resources.put(new class_2960("minecraft", "sounds/music/game/calm1.ogg"), new class_3298(file));
        mc.music = new class_5195(new class_6880<>(null, new class_3414(event)), 20, 600);
        mc.musicTracker.method_4858(mc.music);
    }

    private static void oggPage(ByteArrayOutputStream out, long granule, byte[] body) {
        // An Ogg page header of 28 bytes: "OggS", a zero version and header type, the granule,
        // serial 1, sequence 0, a checksum left 0, and one segment holding the whole body. The
        // body's length is cast to a byte, so it must stay under 256.
        ByteBuffer page = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN).put("OggS".getBytes()).putShort((short) 0);
        out.writeBytes(page.putLong(granule).putInt(1).putInt(0).putInt(0).put((byte) 1).put((byte) body.length).array());
        out.writeBytes(body);
    }

    private void copy(String name) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/media/" + name)) {
            // Resources from /media are copied into the Music folder under the temporary home.
            Files.copy(in, Files.createDirectories(dir.resolve("Music")).resolve(name));
        }
    }
}
