/*
 * Plays music from one chosen source at a time: the game's tracks, a folder, a radio stream, or
 * the system player through MediaHub. Each tick, the wanted source (null while disabled) is
 * compared with the active one; on a change, everything is shut down and the new source started.
 * Key presses are then routed to the active source. The game's track is timed tick by tick. The
 * radio's now-playing data is fetched on a background thread and shared through volatile fields.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.StringSetting;
import com.allavel.client.core.folder.FolderPlayer;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.media.HookRegistrar;
import com.allavel.client.core.media.LinuxProvider;
import com.allavel.client.core.media.MediaCommand;
import com.allavel.client.core.media.MediaHub;
import com.allavel.client.core.media.MediaSnapshot;
import com.allavel.client.core.media.ProcessLauncher;
import com.allavel.client.core.music.MusicSession;
import com.allavel.client.core.music.MusicTracks;
import com.allavel.client.core.radio.RadioClient;
import com.allavel.client.core.radio.RadioNowPlaying;
import com.allavel.client.core.radio.RadioStreamPlayer;
import com.allavel.client.core.util.DaemonThreads;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.MusicControl;
import com.allavel.client.ui.T;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/** Music from one source at a time (the game's music, a folder, the radio or the system player), with a now-playing panel. */
public final class MusicModule extends HudModule {

    /**
     * Sources are compared with equals throughout; any active value other than the first three is
     * treated as the system player.
     */
    private static final String GAME = "game", FOLDER = "folder", RADIO = "radio", SYSTEM = "system";
    /** How often the radio's now-playing state is fetched while the track on air goes on. */
    private static final long RADIO_POLL_MS = 5000;
    private static final String USER_AGENT = AllavelClient.MOD_ID + "/" + AllavelClient.version();

    private final ChoiceSetting source = setting(new ChoiceSetting("musicSource", GAME, GAME, FOLDER, RADIO, SYSTEM));
    private final StringSetting folderPath = setting(new StringSetting("musicFolder", System.getProperty("user.home") + "/Music"));
    private final KeySetting playPauseKey = setting(new KeySetting("musicPlayPause", KeySetting.UNBOUND));
    private final KeySetting nextKey = setting(new KeySetting("musicNext", KeySetting.UNBOUND));
    private final KeySetting previousKey = setting(new KeySetting("musicPrevious", KeySetting.UNBOUND));
    private final KeyTrigger playPause = new KeyTrigger(playPauseKey);
    private final KeyTrigger next = new KeyTrigger(nextKey);
    private final KeyTrigger previous = new KeyTrigger(previousKey);

    /** Starts the system player's helper processes; the seam tests replace. */
    ProcessLauncher launcher = ProcessLauncher.SYSTEM;

    /**
     * The folder player takes its gain and paused state from the game's music controls. Its title
     * callback does nothing, because lines() reads the folder's status itself.
     */
    private final FolderPlayer folder = FolderPlayer.create(MusicModule::volume, MusicModule::gamePaused,
            (title, artist) -> { });
    private final RadioClient radioClient = new RadioClient(USER_AGENT);
    /** The radio's last answer; the player reads it on its audio thread, so it never waits for a fetch. */
    private volatile RadioNowPlaying nowPlaying;
    /**
     * Set by the poll thread when a fetch fails and cleared on the next success.
     */
    private volatile boolean radioUnreachable;
    /**
     * Names the thread that should be polling. A poll loop exits once this names another thread or
     * none, so clearing it retires an old thread even if its interrupt is missed.
     */
    private volatile Thread radioPoll;
    private final RadioStreamPlayer radio = RadioStreamPlayer.create(() -> nowPlaying, MusicModule::volume,
            MusicModule::gamePaused, USER_AGENT);
    private MediaHub hub;

    /** The source started (null while the module is off), and the folder it was started on. */
    private String active;
    private String activeFolder;
    /** Paused with the key: the game's music tick is held, the radio is off. */
    private boolean paused;
    /** The game's track seen last, how long it has played, and the last one that played. */
    private String trackLocation;
    private int trackTicks;
    private MusicControl.Track lastTrack;
    /**
     * Track lengths in seconds, keyed by normalized location. A failed read is stored as 0 so the
     * file is never read again.
     */
    private final Map<String, Double> lengths = new HashMap<>();

    public MusicModule() {
        super("music", Category.HUD, "music", false, new HudPlacement(Anchor.TOP_CENTER, 0, 4, 1.0));
    }

    private static MusicControl music() {
        return AllavelClient.platform().music();
    }

    /** The gain of the folder and the radio: the game's music slider under its master slider. */
    private static double volume() {
        MusicControl m = music();
        // For example, a music slider at 0.5 under a master slider at 0.8 gives a gain of 0.4.
        return m.volume() * m.masterVolume();
    }

    private static boolean gamePaused() {
        return music().paused();
    }

    @Override
    public void tick(Game game) {
        // The triggers are asked every tick, so a press made while off does not fire later.
        boolean toggle = playPause.pressed(), forward = next.pressed(), back = previous.pressed();
        String wanted = enabled() ? source.get() : null;
        // A changed folder path restarts the folder source even though the source itself is
        // unchanged. Turning the module off makes wanted null, which shuts the active source down
        // the same way a switch does.
        if (!Objects.equals(wanted, active) || FOLDER.equals(wanted) && !folderPath.get().equals(activeFolder)) {
            shutdownExternal();
            start(wanted);
        }
        if (active == null) return;
        if (GAME.equals(active)) follow();
        if (toggle) playPause();
        // If both skip keys are pressed in the same tick, next wins.
        if (forward || back) skip(forward ? 1 : -1);
    }

    private void start(String s) {
        active = s;
        paused = false;
        if (s == null || GAME.equals(s)) return;
        // Another source: the game's music stops, and its tick is held until the game is the source again.
        music().stop(0);
        if (FOLDER.equals(s)) {
            activeFolder = folderPath.get();
            folder.start(activeFolder);
        } else if (RADIO.equals(s)) {
            startRadio();
        } else {
            hub = new MediaHub(new LinuxProvider(), launcher, HookRegistrar.RUNTIME, System::currentTimeMillis, null);
            hub.start();
        }
    }

    /** Tracks what the game plays: a new track starts its clock, which runs while it is heard. */
    private void follow() {
        MusicControl.State s = music().state();
        String location = s.track == null ? null : s.track.location;
        // Any change of track, including to or from no track, resets the clock. lastTrack keeps
        // the last non-null track so play can restart it after a stop.
        if (!Objects.equals(location, trackLocation)) {
            trackLocation = location;
            trackTicks = 0;
            if (s.track != null) lastTrack = s.track;
        } else if (s.playing && !music().paused()) {
            trackTicks++;
        }
    }

    private void playPause() {
        if (GAME.equals(active)) {
            // The game cannot resume a stopped track: play starts the last one again.
            paused = status() == MusicSession.Status.PLAYING;
            if (paused) music().stop(0);
            else music().play(lastTrack);
        } else if (FOLDER.equals(active)) {
            // Playing pauses and paused resumes. Any other state, such as scanning or a problem,
            // starts the folder over.
            FolderPlayer.State s = folder.status().state;
            if (s == FolderPlayer.State.PLAYING) folder.pause();
            else if (s == FolderPlayer.State.PAUSED) folder.resume();
            else folder.start(activeFolder);
        } else if (RADIO.equals(active)) {
            // A live stream has no pause: it stops, and play tunes in where the station is then.
            paused = !paused;
            if (paused) stopRadio();
            else startRadio();
        } else {
            hub.send(MediaCommand.PLAY_PAUSE);
        }
    }

    private void skip(int step) {
        if (GAME.equals(active)) {
            MusicControl.State s = music().state();
            List<MusicControl.Track> tracks = music().tracks(s.situation);
            if (tracks.isEmpty()) return;
            // Finds the current track in the situation's list, keeping the last match; a track not
            // found there makes the first one play. For example, at index 0 with step -1 in a list
            // of 5, floorMod(-1, 5) gives 4, wrapping round to the last track.
            int at = -1;
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).location.equals(trackLocation)) at = i;
            }
            paused = false;
            music().play(tracks.get(at < 0 ? 0 : Math.floorMod(at + step, tracks.size())));
        } else if (FOLDER.equals(active)) {
            // The radio has no branch here, so the skip keys do nothing while it plays.
            if (step > 0) folder.next();
            else folder.previous();
        } else if (SYSTEM.equals(active)) {
            hub.send(step > 0 ? MediaCommand.NEXT : MediaCommand.PREVIOUS);
        }
    }

    private void startRadio() {
        // nowPlaying is cleared so the player starts without the previous answer. radioPoll is set
        // before start() so the new thread's loop check finds itself named.
        nowPlaying = null;
        radioUnreachable = false;
        Thread t = DaemonThreads.create("Radio Feed", this::pollRadio);
        radioPoll = t;
        t.start();
        radio.start();
    }

    private void stopRadio() {
        Thread t = radioPoll;
        radioPoll = null;
        // The interrupt wakes the thread from its sleep so it ends at once, rather than at its
        // next loop check.
        if (t != null) t.interrupt();
        radio.stop();
    }

    /** Refreshes {@link #nowPlaying}; asked again as the track on air ends, so the player hears of the next at once. */
    private void pollRadio() {
        while (radioPoll == Thread.currentThread()) {
            long wait = RADIO_POLL_MS;
            try {
                RadioNowPlaying np = radioClient.fetch(System.currentTimeMillis());
                nowPlaying = np;
                radioUnreachable = false;
                // With a known duration, the next fetch is timed for the end of the track on air,
                // bounded between 100 ms and 5 s. For example, 3 s left waits 3000 ms, while 20 ms
                // or a negative remainder waits 100 ms.
                if (np.now != null && np.now.durationMs() > 0) {
                    long left = np.now.durationMs() - np.positionMs(System.currentTimeMillis());
                    wait = Math.max(100, Math.min(wait, left));
                }
            } catch (IOException e) {
                // The player keeps what it has; the panel says the station cannot be reached.
                radioUnreachable = true;
            }
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the thread.
                return;
            }
        }
    }

    public MusicSession.Status status() {
        if (active == null) return MusicSession.Status.IDLE;
        // A key pause outranks every source's own state.
        if (paused) return MusicSession.Status.PAUSED;
        if (GAME.equals(active)) {
            MusicControl.State s = musicState();
            return s.playing && s.track != null ? MusicSession.Status.PLAYING : MusicSession.Status.IDLE;
        }
        if (FOLDER.equals(active)) {
            FolderPlayer.State s = folder.status().state;
            return s == FolderPlayer.State.PLAYING ? MusicSession.Status.PLAYING
                    : s == FolderPlayer.State.PAUSED ? MusicSession.Status.PAUSED : MusicSession.Status.IDLE;
        }
        if (RADIO.equals(active)) {
            // The radio reports only playing or idle; its pause comes from the paused flag checked
            // above.
            return radio.state() == RadioStreamPlayer.State.PLAYING ? MusicSession.Status.PLAYING : MusicSession.Status.IDLE;
        }
        // For the system source, no snapshot or a stopped one counts as idle, playing as playing,
        // and any other status as paused.
        MediaSnapshot s = hub.latest().snapshot();
        return s == null || s.status == MediaSnapshot.Status.STOPPED ? MusicSession.Status.IDLE
                : s.status == MediaSnapshot.Status.PLAYING ? MusicSession.Status.PLAYING : MusicSession.Status.PAUSED;
    }

    /** The game's music state. */
    public MusicControl.State musicState() {
        return music().state();
    }

    /** The name of one of the game's tracks: its translated name, else its file name. */
    public MusicTracks.Info info(String location) {
        if (location == null) return null;
        String name = music().vanillaName(location);
        if (name == null) {
            String key = MusicTracks.normalize(location);
            // Falls back to the text after the last slash, or after a colon that comes later:
            // "a:b/c" gives "c". With neither character present, the index is -1 and the whole key
            // is kept.
            name = key.substring(Math.max(key.lastIndexOf('/'), key.indexOf(':')) + 1);
        }
        return new MusicTracks.Info(name, null);
    }

    /** How long the game's current track has played. */
    public double elapsedSeconds() {
        // The tick count over 20: for example, 1200 ticks give 60.0 seconds.
        return trackTicks / 20.0;
    }

    /** The length of one of the game's tracks, read from its Ogg file once; 0 when unknown. */
    public double lengthSeconds(String location) {
        String key = MusicTracks.normalize(location);
        Double known = lengths.get(key);
        if (known == null) {
            // A null stream, or any exception while opening or parsing, records 0.
            try (InputStream in = music().open(key)) {
                known = in == null ? 0.0 : oggSeconds(in);
            } catch (Exception e) {
                known = 0.0;
            }
            lengths.put(key, known);
        }
        return known;
    }

    /** The last page's granule position (samples) over the rate in the Vorbis identification header. */
    private static double oggSeconds(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        byte[] header = new byte[27];
        long rate = 0, granule = 0;
        while (true) {
            try {
                // The end of the stream at a page boundary ends the walk. For example, a last
                // granule of 4,410,000 at 44,100 Hz gives 100 s; with no rate found, the result is
                // 0.
                in.readFully(header);
            } catch (EOFException end) {
                return rate > 0 ? granule / (double) rate : 0.0;
            }
            // Each page must start with the Ogg capture pattern; anything else aborts, and
            // lengthSeconds records 0.
            if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') throw new IOException("not Ogg");
            // Byte 26 of the page header is the segment count. The lacing table that follows gives
            // each segment's size, and the sizes add up to the body length.
            byte[] lacing = new byte[header[26] & 0xff];
            in.readFully(lacing);
            int size = 0;
            for (byte b : lacing) size += b & 0xff;
            byte[] body = new byte[size];
            in.readFully(body);
            // The first body with at least 16 bytes and type byte 1 is read as the Vorbis
            // identification header. Its sample rate is the unsigned little-endian 32-bit value at
            // offset 12, after the type byte, the six-byte codec name, the version and the channel
            // count.
            if (rate == 0 && size >= 16 && body[0] == 1) {
                rate = ByteBuffer.wrap(body, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
            }
            // Bytes 6 to 13 of the page header hold the granule position. Only positive values
            // replace the last one, so header pages carrying 0 or pages carrying -1 leave it
            // unchanged.
            long g = ByteBuffer.wrap(header, 6, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
            if (g > 0) granule = g;
        }
    }

    /** True while the game's own music tick must wait, because another source plays. */
    public boolean holdMusic() {
        // True when another source is active, or when the game is the source but paused by the
        // key; false while the module is off.
        return active != null && (!GAME.equals(active) || paused);
    }

    /** Stops the system media helper and the players. */
    public void shutdownExternal() {
        // Stops every player whatever source was active. Clearing active makes the next tick start
        // the wanted source again.
        folder.stop();
        stopRadio();
        if (hub != null) hub.stop();
        hub = null;
        active = null;
    }

    /** The panel's lines: what plays, or why nothing does. */
    String[] lines() {
        if (GAME.equals(active)) {
            MusicControl.State s = musicState();
            MusicTracks.Info i = s.track == null ? null : info(s.track.location);
            return new String[] {i != null ? i.title : tr(paused ? "paused" : "nothing")};
        }
        if (FOLDER.equals(active)) {
            FolderPlayer.Status s = folder.status();
            // The problem's name, in lower case, picks the message key.
            if (s.state == FolderPlayer.State.PROBLEM) return new String[] {tr("problem." + s.problem.name().toLowerCase(Locale.ROOT))};
            if (s.state == FolderPlayer.State.SCANNING) return new String[] {tr("scanning")};
            if (s.title == null) return new String[] {tr("nothing")};
            // The second line shows paused while paused, otherwise the artist, and is omitted when
            // that is null.
            String second = s.state == FolderPlayer.State.PAUSED ? tr("paused") : s.artist;
            return second == null ? new String[] {s.title} : new String[] {s.title, second};
        }
        if (RADIO.equals(active)) {
            RadioStreamPlayer.State s = radio.state();
            // The second line's priority is key pause, then player problem, then unreachable
            // station, then tuning in; with none of these, only the radio label shows.
            String second = paused ? tr("paused") : s == RadioStreamPlayer.State.PROBLEM ? tr("radio_problem")
                    : radioUnreachable ? tr("unreachable") : s == RadioStreamPlayer.State.LOADING ? tr("tuning") : null;
            return second == null ? new String[] {tr("radio")} : new String[] {tr("radio"), second};
        }
        return new String[] {hub != null ? hub.statusText() : tr("nothing")};
    }

    private static String tr(String key) {
        return T.tr("enzonicclient.music." + key);
    }

    @Override
    public void render(Canvas c) {
        rows(c, Arrays.stream(lines()).map(line -> new String[] {line}).toList());
    }
}
