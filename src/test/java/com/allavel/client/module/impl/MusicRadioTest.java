/*
 * Plays the radio source end to end against a RadioStation run on loopback. The station serves a
 * copied AAC track and uses a freshly generated key. A JDK hosts file makes RadioClient.HOST
 * resolve to loopback, and the trust store properties make the client accept the station's
 * certificate. The test then waits for PLAYING with audio in RecordingMixer and checks the radio
 * line. It is skipped when port 443 cannot be bound.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.config.Setting;
import com.allavel.client.core.music.MusicSession;
import com.allavel.client.core.radio.RadioClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.RadioStation;
import standin.RecordingMixer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.allavel.client.core.folder.RecordingSink.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The radio from the stand-in station, reached as a run reaches it: a hosts file and a trust store. */
class MusicRadioTest {
    @TempDir
    Path dir;

    @Test
    void theRadioPlaysWhatTheStandInStationHasOnTheAir() throws Exception {
        // Read once, when InetAddress is first used; the file itself is read at each lookup.
        System.setProperty("jdk.net.hosts.file", dir.resolve("hosts").toString());
        // The hosts property is set above this check because binding here is the first InetAddress
        // use, after which the property is no longer read.
        assumeTrue(canListenOn443(), "the station needs port 443 on loopback");
        Path keys = dir.resolve("station.p12");
        // The running JDK's keytool makes an RSA pair whose certificate names HOST in both CN and
        // SAN, so hostname checks against HOST pass.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "radio", "-keyalg", "RSA", "-validity", "2", "-storetype", "PKCS12",
                "-dname", "CN=" + RadioClient.HOST, "-ext", "SAN=dns:" + RadioClient.HOST,
                "-keystore", keys.toString(), "-storepass", "station").inheritIO().start();
        // The key store must exist before the station and the trust store use it.
        keytool.waitFor();
        // Writing the hosts file after setting the property still works, since the file itself is
        // read at each lookup.
        Files.writeString(dir.resolve("hosts"), InetAddress.getLoopbackAddress().getHostAddress() + " " + RadioClient.HOST + "\n");
        // The same PKCS12 file serves as the client's trust store, so the station's self-signed
        // certificate is accepted.
        System.setProperty("javax.net.ssl.trustStore", keys.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "station");
        Path tracks = Files.createDirectory(dir.resolve("tracks"));
        try (InputStream in = getClass().getResourceAsStream("/media/tone.aac")) {
            Files.copy(in, tracks.resolve("tone.aac"));
        }
        // The station takes the key store, its password and the folder of tracks.
        RadioStation.main(new String[] {keys.toString(), "station", tracks.toString()});

        // The mixer must report a device before the module starts, or the source would report it
        // unavailable.
        RecordingMixer.present = true;
        TestClient.start(dir.resolve("config"));
        MusicModule music = AllavelClient.modules().music;
        TestClient.<Setting<String>>setting(music, "musicSource").set("radio");
        music.setEnabled(true);
        AllavelClient.endTick();
        await(() -> music.status() == MusicSession.Status.PLAYING && RecordingMixer.written.size() > 4000);
        assertArrayEquals(new String[] {"enzonicclient.music.radio"}, music.lines());
        music.shutdownExternal();
    }

    /**
     * Binding fails without the right to use port 443 or when the port is taken, and the
     * IOException then turns into false; the socket is closed on both paths.
     */
    private static boolean canListenOn443() {
        try (ServerSocket s = new ServerSocket()) {
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
