/*
 * Converts between the module states and one JSON object, reading into the live states and writing
 * all of them back. read parses the whole file first, so an I/O or parse error leaves every state
 * untouched; it then looks up each state by id and counts what it had to skip. Each saved setting
 * is parsed as the type of its current value and passed through Setting.set, so the setting's own
 * accept decides what is kept. write rebuilds the object from scratch and replaces the file
 * through a temporary file; readJson and writeJson are static and can be used apart from the
 * states.
 */
package com.allavel.client.core.config;

import com.allavel.client.core.hud.HudPlacement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * The JSON form of the module states: one object per state id with {@code enabled},
 * {@code settings} by key and, where the state has one, {@code placement} as
 * {@link HudPlacement#write()} gives it.
 *
 * <p>A value that is missing, of the wrong type or refused by its setting keeps the current
 * value, and a number is clamped and snapped by its setting; saved keys with no setting (a setting only some games have) are ignored.</p>
 */
public final class ConfigFile {
    /**
     * Pretty printing writes indented, multi-line JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Iterable<ModuleState> states;

    public ConfigFile(Path file, Iterable<ModuleState> states) {
        this.file = file;
        this.states = states;
    }

    /** What a read found: whether the file existed, how many states it held, how many values were ignored. */
    public record LoadResult(boolean existed, int modules, int ignored) {
        @Override
        public String toString() {
            if (!existed) return "not found (defaults)";
            return "loaded (" + modules + " modules" + (ignored > 0 ? ", " + ignored + " bad values ignored" : "") + ")";
        }
    }

    /**
     * Reads the file into the states. A missing file leaves the defaults and is not an error; an
     * unreadable or malformed file throws before any state is changed.
     */
    public LoadResult read() throws IOException {
        JsonObject root = readJson(file);
        // A missing file reports existed false with both counts at zero.
        if (root == null) return new LoadResult(false, 0, 0);
        int modules = 0, ignored = 0;
        for (ModuleState state : states) {
            // Saved ids that match no state are never visited and do not count as ignored.
            JsonElement e = root.get(state.id());
            if (e == null) continue;
            // A state entry that is not an object counts once as ignored and is not counted as a
            // module.
            if (!e.isJsonObject()) {
                ignored++;
                continue;
            }
            modules++;
            JsonObject o = e.getAsJsonObject();
            // bool throws on anything but a JSON boolean; the throw is caught here so the state's
            // settings and placement still load.
            try {
                if (o.has("enabled")) state.setEnabled(bool(o.get("enabled")));
            } catch (RuntimeException bad) {
                ignored++;
            }
            // A missing or non-object settings value is read as empty, so every setting keeps its
            // value and nothing is added to ignored.
            JsonObject settings = o.has("settings") && o.get("settings").isJsonObject()
                    ? o.getAsJsonObject("settings") : new JsonObject();
            for (Setting<?> s : state.settings()) {
                JsonElement v = settings.get(s.key());
                // Only keys that are present are checked, so a setting absent from the file keeps
                // its current value without counting.
                if (v != null && !readSetting(s, v)) ignored++;
            }
            if (o.has("placement") && state.placement() != null) {
                // A null result from HudPlacement.read counts as ignored, and the live placement
                // keeps its value.
                HudPlacement p = HudPlacement.read(o.get("placement"));
                if (p != null) state.placement().copyFrom(p);
                else ignored++;
            }
        }
        return new LoadResult(true, modules, ignored);
    }

    /** Writes every state, through a temporary file moved over the old one. */
    public void write() throws IOException {
        JsonObject root = new JsonObject();
        for (ModuleState state : states) {
            JsonObject o = new JsonObject();
            o.addProperty("enabled", state.enabled());
            JsonObject settings = new JsonObject();
            // Each value is serialised from the runtime type of its current value.
            for (Setting<?> s : state.settings()) settings.add(s.key(), GSON.toJsonTree(s.get()));
            o.add("settings", settings);
            if (state.placement() != null) o.add("placement", state.placement().write());
            root.add(state.id(), o);
        }
        writeJson(file, root);
    }

    private static boolean bool(JsonElement e) {
        // Rejects strings and numbers, which getAsBoolean would otherwise turn into a boolean by
        // parsing their text.
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException("not a boolean");
        return e.getAsBoolean();
    }

    /** True when the saved value was taken as it is; its type follows the setting's default. */
    @SuppressWarnings("unchecked")
    private static boolean readSetting(Setting<?> s, JsonElement v) {
        Object before = s.get();
        try {
            // Parsed from text, which, unlike a tree, refuses a fraction for an int.
            Object value = before instanceof Boolean ? bool(v) : GSON.fromJson(v.toString(), before.getClass());
            ((Setting<Object>) s).set(value);
            // False when set refused the value and also when accept changed it; for example, a
            // NumberSetting with min 0 and step 1 given 7.4 stores 7.0, which is not equal to 7.4,
            // so it counts as ignored even though 7.0 is kept. A JSON null parses to null, which
            // set leaves alone, and also gives false.
            return value != null && value.equals(s.get());
        } catch (RuntimeException bad) {
            // Catches Gson's syntax exceptions along with any other runtime failure, so one bad
            // value never stops the load.
            return false;
        }
    }

    /** The JSON object in a file, or null when the file does not exist. */
    public static JsonObject readJson(Path file) throws IOException {
        String text;
        try {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } catch (NoSuchFileException missing) {
            // Only a missing file counts as absent; any other read error, including text that is
            // not valid UTF-8, propagates.
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            // A top-level array or primitive is rejected like malformed text, as an IOException.
            if (!e.isJsonObject()) throw new IOException(file + " does not hold a JSON object");
            return e.getAsJsonObject();
        } catch (JsonParseException malformed) {
            throw new IOException(file + " is not valid JSON: " + malformed.getMessage(), malformed);
        }
    }

    /** Writes JSON to a temporary file beside the target and moves it over the old one. */
    public static void writeJson(Path file, JsonElement json) throws IOException {
        // toAbsolutePath ensures that a bare file name still has a parent directory.
        Path dir = file.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        // The temporary file sits in the target's own directory, so the move stays on one file
        // system.
        Path tmp = dir.resolve(file.getFileName() + ".tmp");
        Files.writeString(tmp, GSON.toJson(json), StandardCharsets.UTF_8);
        try {
            // With ATOMIC_MOVE a reader sees either the whole old file or the whole new one; where
            // the file system cannot do that, a plain replacing move is used. If writing the
            // temporary file fails, the old file is never touched.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
