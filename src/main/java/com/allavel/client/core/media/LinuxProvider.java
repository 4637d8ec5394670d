/*
 * Reads the current MPRIS track on Linux for the hub in one of two modes chosen by prepare. In the
 * first, a long-lived playerctl process prints lines that parseLine splits into six fields. In the
 * second, poll lists the session bus names, fetches each player's properties with gdbus and keeps
 * the highest-ranked snapshot. The mode field decides style, helperArgv, unavailableReason and
 * which kind of argv command builds. In gdbus mode poll records the chosen bus in activeBus so
 * that transport commands reach that same player; prepare clears it, and so does any poll that
 * finds no usable player.
 */
package com.allavel.client.core.media;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * MPRIS over the session bus, read one of two ways. playerctl is preferred:
 * metadata --follow prints one fixed line per player change, the lifecycle
 * MediaHub already supervises. The gdbus fallback is used when playerctl is
 * missing; gdbus has no equivalent of metadata --follow, so the poll style
 * covers at most five players and re-reads each.
 */
public final class LinuxProvider implements MediaProvider {
    /**
     * All six fields come from one playerctl invocation.
     */
    public static final String SEP = "\u001f";
    /**
     * The order here fixes the indexes parseLine reads: 0 status, 1 player name, 2 title, 3
     * artist, 4 length, 5 position.
     */
    public static final String FORMAT = String.join(SEP, "{{status}}", "{{playerName}}",
            "{{title}}", "{{artist}}", "{{mpris:length}}", "{{position}}");
    /**
     * Returned by unavailableReason only when neither probe in prepare could run.
     */
    public static final String UNAVAILABLE = "Install playerctl (or gdbus from glib2) to read what is playing";
    /**
     * Bounded: ListNames may list any number of names, and each name becomes a
     * gdbus process every poll interval.
     */
    public static final int MAX_PLAYERS = 5;
    /**
     * Anchored, so a name must be the MPRIS prefix plus 1 to 100 letters, digits, underscores,
     * dots or hyphens; it filters ListNames output and re-checks activeBus before that value goes
     * into a gdbus argv.
     */
    static final Pattern BUS_NAME =
            Pattern.compile("^org\\.mpris\\.MediaPlayer2\\.[A-Za-z0-9_.\\-]{1,100}$");
    /**
     * The probes only need to launch; their output is ignored, and any thrown exception is taken
     * to mean the tool is absent.
     */
    static final String[] PLAYERCTL_PROBE = {"playerctl", "--version"};
    static final String[] GDBUS_PROBE = {"gdbus", "help"};
    /**
     * Asks the session bus daemon for every registered name; busNames keeps only the MPRIS ones.
     */
    static final String[] LIST_NAMES = {
            "gdbus", "call", "--session",
            "--dest", "org.freedesktop.DBus",
            "--object-path", "/org/freedesktop/DBus",
            "--method", "org.freedesktop.DBus.ListNames",
    };

    /**
     * UNKNOWN until prepare runs; NONE means neither probe could run.
     */
    private enum Mode { UNKNOWN, PLAYERCTL, GDBUS, NONE }

    /**
     * Volatile because prepare and poll run on the hub's worker thread, while command is called
     * from send on the caller's thread.
     */
    private volatile Mode mode = Mode.UNKNOWN;
    private volatile String activeBus;

    @Override
    public String id() {
        return "linux";
    }

    @Override
    public void prepare(Runner runner) {
        // Cleared first so a bus from an earlier run cannot be targeted before a new poll chooses
        // one.
        activeBus = null;
        try {
            runner.run(PLAYERCTL_PROBE);
            // playerctl wins whenever it launches; gdbus is probed only if it did not.
            mode = Mode.PLAYERCTL;
            return;
        }
        catch (IOException | RuntimeException notInstalled) {
        }
        try {
            runner.run(GDBUS_PROBE);
            mode = Mode.GDBUS;
        }
        catch (IOException | RuntimeException alsoNotInstalled) {
            mode = Mode.NONE;
        }
    }

    @Override
    public Style style() {
        // UNKNOWN and NONE also report LONG_LIVED; with NONE the hub stops at unavailableReason
        // before it asks for the style.
        return mode == Mode.GDBUS ? Style.POLL : Style.LONG_LIVED;
    }

    @Override
    public String capabilityNote() {
        return "";
    }

    @Override
    public String unavailableReason() {
        return mode == Mode.NONE ? UNAVAILABLE : null;
    }

    @Override
    public String[] helperArgv() {
        // Only playerctl mode has a helper; the hub treats null as no helper to run.
        return mode == Mode.PLAYERCTL
                ? new String[] {"playerctl", "metadata", "--follow", "--format", FORMAT}
                : null;
    }

    @Override
    public MediaReading parseLine(String line, long nowMs) {
        if (line == null) {
            return MediaReading.error("empty line");
        }
        // The length is checked on the raw line before trimming, so surrounding whitespace counts
        // toward the limit.
        if (line.length() > LineReader.MAX_LINE) {
            return MediaReading.error("line too long");
        }
        String body = line.trim();
        if (body.isEmpty()) {
            return MediaReading.error("empty line");
        }
        // Limit -1 keeps trailing empty fields, so a status and player followed by four empty
        // values still splits into exactly six strings instead of two.
        String[] fields = line.split(SEP, -1);
        if (fields.length != 6) {
            return MediaReading.error("unexpected field count");
        }
        String title = MediaText.clean(fields[2]);
        String artist = MediaText.clean(fields[3]);
        // A player reporting neither title nor artist counts as nothing playing, not as an error.
        if (title.isEmpty() && artist.isEmpty()) {
            return MediaReading.none();
        }
        // Length is field 4 and position is field 5, hence the reversed indexes here; the three
        // transport flags are all set to true, unlike the gdbus path, which reads them from the
        // player's Can properties.
        return MediaReading.snapshot(new MediaSnapshot(title, artist,
                MediaText.clean(fields[1]),
                MediaText.status(fields[0]),
                MediaText.microsToMillis(fields[5]),
                MediaText.microsToMillis(fields[4]),
                nowMs, true, true, true));
    }

    @Override
    public MediaReading poll(Runner runner, long nowMs) {
        String names;
        try {
            // A failed ListNames call becomes an error reading, which the hub counts toward
            // MAX_FAILURES instead of showing nothing playing.
            names = runner.run(LIST_NAMES);
        }
        catch (IOException | RuntimeException cannotListPlayers) {
            return MediaReading.error("gdbus could not list the media players");
        }
        List<String> buses = busNames(names);
        MediaSnapshot best = null;
        String bestBus = null;
        // Counts the players whose GetAll call threw, so that every player failing can be told
        // apart from every player being idle.
        int failed = 0;
        for (String bus : buses) {
            String out;
            try {
                // Each bus name costs one process per poll, which is why busNames caps the list at
                // MAX_PLAYERS.
                out = runner.run(new String[] {
                        "gdbus", "call", "--session",
                        "--dest", bus,
                        "--object-path", "/org/mpris/MediaPlayer2",
                        "--method", "org.freedesktop.DBus.Properties.GetAll",
                        "org.mpris.MediaPlayer2.Player",
                });
            }
            catch (IOException | RuntimeException oneBrokenPlayer) {
                failed++;
                continue;
            }
            MediaSnapshot s = fromProperties(out, bus, nowMs);
            // Strictly greater keeps the first bus seen among equal ranks, so with two paused
            // players the one earlier in ListNames order stays chosen.
            if (s != null && (best == null || rank(s) > rank(best))) {
                best = s;
                bestBus = bus;
            }
        }
        if (best == null) {
            // With no usable player there is no target, so command returns null until a later poll
            // picks one.
            activeBus = null;
            // The empty-list test matters: with no players at all, failed is 0 and so is the size,
            // and that must read as nothing playing.
            if (!buses.isEmpty() && failed == buses.size()) {
                // Every player failed to answer: the reading is unknown, not empty.
                return MediaReading.error("gdbus could not read the media players");
            }
            return MediaReading.none();
        }
        activeBus = bestBus;
        return MediaReading.snapshot(best);
    }

    /**
     * PLAYING scores 2, PAUSED 1 and any other status 0, so a playing player beats a paused one
     * whatever the bus order.
     */
    private static int rank(MediaSnapshot s) {
        return s.status == MediaSnapshot.Status.PLAYING ? 2
                : (s.status == MediaSnapshot.Status.PAUSED ? 1 : 0);
    }

    /** The bus names in a gdbus ListNames reply, at most {@link #MAX_PLAYERS}. */
    static List<String> busNames(String output) {
        List<String> out = new ArrayList<String>();
        // The reply text is parsed into nested values and walked depth first, so names are kept in
        // reply order.
        collectStrings(GVariantText.parse(output == null ? null : output.trim()), out);
        return out;
    }

    private static void collectStrings(Object value, List<String> out) {
        // Checked on entry to every recursive call, so the walk adds nothing once five names are
        // held; skipped duplicates do not count toward the five.
        if (out.size() >= MAX_PLAYERS) {
            return;
        }
        if (value instanceof String) {
            String s = (String) value;
            if (BUS_NAME.matcher(s).matches() && !out.contains(s)) {
                out.add(s);
            }
        }
        else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                collectStrings(element, out);
            }
        }
    }

    /**
     * The Player interface properties from one gdbus GetAll call: {@code (@a{sv} {...},)}.
     * Returns null when no metadata is present — the player is idle, not broken.
     */
    static MediaSnapshot fromProperties(String output, String bus, long nowMs) {
        // The GetAll reply is a tuple wrapping the property dictionary, so the first map found
        // depth first is taken as the properties.
        Map<?, ?> props = firstMap(GVariantText.parse(output == null ? null : output.trim()));
        if (props == null) {
            return null;
        }
        Object metadata = props.get("Metadata");
        // A missing or non-map Metadata leaves title and artist empty, which makes the method
        // return null below.
        Map<?, ?> meta = metadata instanceof Map ? (Map<?, ?>) metadata : null;
        String title = meta == null ? "" : MediaText.clean(asString(meta.get("xesam:title")));
        String artist = meta == null ? "" : MediaText.clean(artists(meta.get("xesam:artist")));
        if (title.isEmpty() && artist.isEmpty()) {
            return null;
        }
        // Length is -1 without metadata; micros also yields -1 for absent or negative values
        // before capMillis sees them.
        long length = meta == null ? -1 : MediaText.capMillis(micros(meta.get("mpris:length")));
        long position = MediaText.capMillis(micros(props.get("Position")));
        // Either CanPlay or CanPause being true means the play/pause control does
        // something (when stopped, CanPause=false but CanPlay=true).
        boolean canPlayPause = Boolean.TRUE.equals(props.get("CanPause"))
                || Boolean.TRUE.equals(props.get("CanPlay"));
        // The player name is the bus name after the MPRIS prefix; in poll the bus always matched
        // BUS_NAME, so org.mpris.MediaPlayer2.vlc gives vlc.
        String player = MediaText.clean(bus.substring("org.mpris.MediaPlayer2.".length()));
        return new MediaSnapshot(title, artist, player,
                MediaText.status(asString(props.get("PlaybackStatus"))),
                position, length, nowMs,
                canPlayPause,
                Boolean.TRUE.equals(props.get("CanGoNext")),
                Boolean.TRUE.equals(props.get("CanGoPrevious")));
    }

    /**
     * Depth first: the first map met is returned, even one nested inside lists, and anything else
     * yields null.
     */
    private static Map<?, ?> firstMap(Object value) {
        if (value instanceof Map) {
            return (Map<?, ?>) value;
        }
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                Map<?, ?> m = firstMap(element);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    private static String asString(Object value) {
        return value instanceof String ? (String) value : null;
    }

    /**
     * xesam:artist may be one string or a list; list entries that are not strings, or are empty,
     * are skipped and the rest are joined with a comma and space.
     */
    private static String artists(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (!(value instanceof List)) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int shown = 0;
        for (Object element : (List<?>) value) {
            if (!(element instanceof String) || ((String) element).isEmpty()) {
                continue;
            }
            // The test reads shown before incrementing it, so a separator goes before every name
            // except the first.
            if (shown++ > 0) {
                out.append(", ");
            }
            out.append((String) element);
            // The length test runs after appending, so the last name may carry the text past 400
            // characters; with many short names the loop instead ends at the eighth.
            if (out.length() > 400 || shown >= 8) {
                break;
            }
        }
        return out.toString();
    }

    /**
     * Converts microseconds to milliseconds: a Long of 215000000 becomes 215000, and a negative
     * value becomes -1.
     */
    private static long micros(Object value) {
        if (value instanceof Long) {
            return ((Long) value).longValue() < 0 ? -1 : ((Long) value).longValue() / 1000;
        }
        if (value instanceof String) {
            return MediaText.microsToMillis((String) value);
        }
        // Any other type, including null, yields -1 for unknown.
        return -1;
    }

    @Override
    public Command command(MediaCommand c) {
        // These argv name no player, so activeBus plays no part in playerctl mode.
        if (mode == Mode.PLAYERCTL) {
            switch (c) {
                case PLAY_PAUSE: return Command.argv("playerctl", "play-pause");
                case NEXT: return Command.argv("playerctl", "next");
                case PREVIOUS: return Command.argv("playerctl", "previous");
                default: return null;
            }
        }
        String bus = activeBus;
        // The bus is read once into a local so the check and the argv use the same value even if
        // poll changes activeBus meanwhile; it is matched again because it goes into a process
        // argv.
        if (mode != Mode.GDBUS || bus == null || !BUS_NAME.matcher(bus).matches()) {
            return null;
        }
        String method;
        switch (c) {
            case PLAY_PAUSE: method = "org.mpris.MediaPlayer2.Player.PlayPause"; break;
            case NEXT: method = "org.mpris.MediaPlayer2.Player.Next"; break;
            case PREVIOUS: method = "org.mpris.MediaPlayer2.Player.Previous"; break;
            default: return null;
        }
        return Command.argv("gdbus", "call", "--session",
                "--dest", bus, "--object-path", "/org/mpris/MediaPlayer2",
                "--method", method);
    }
}
