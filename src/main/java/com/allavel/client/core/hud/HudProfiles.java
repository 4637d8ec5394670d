/*
 * Keeps named HUD layouts in an insertion-ordered map and moves them to and from one JSON file.
 * load replaces everything in memory with the file's contents, and save writes all of it back.
 * Edits made through capture, rename and bind therefore reach the file only when save is called.
 * Server addresses pass through address() both when stored and when looked up, so they match
 * trimmed and case-blind. modules() returns the live map, so changes made through it are saved
 * too.
 */
package com.allavel.client.core.hud;

import com.allavel.client.core.config.ConfigFile;
import com.allavel.client.core.config.ModuleState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Named HUD layouts: per profile, the enabled flag and placement of each captured module, and the
 * server addresses the profile is switched on for. Stored as one JSON object keyed by profile name.
 */
public final class HudProfiles {

    /** One module in a profile. */
    public static final class Entry {
        public final boolean enabled;
        public final HudPlacement placement;

        Entry(boolean enabled, HudPlacement placement) {
            this.enabled = enabled;
            this.placement = placement;
        }
    }

    public static final class Profile {
        /**
         * Linked maps keep module and profile order stable between load and save.
         */
        private final Map<String, Entry> modules = new LinkedHashMap<>();
        /** Server addresses, trimmed and lower-cased. */
        private final List<String> servers = new ArrayList<>();

        /** Entries by module id. */
        public Map<String, Entry> modules() {
            return modules;
        }
    }

    private final Path file;
    /**
     * Name order is insertion order; rename keeps a profile's slot in it.
     */
    private final Map<String, Profile> profiles = new LinkedHashMap<>();

    public HudProfiles(Path file) {
        this.file = file;
    }

    public Path file() {
        return file;
    }

    /** Reads the file; a missing file means no profiles yet, an unreadable one throws. */
    public void load() throws IOException {
        JsonObject root = ConfigFile.readJson(file);
        // Cleared before the null check, so a file that yields no object leaves no profiles rather
        // than the old ones.
        profiles.clear();
        if (root == null) return;
        for (Map.Entry<String, JsonElement> pe : root.entrySet()) {
            // Non-object values are skipped, so such a name disappears from the file on the next
            // save.
            if (!pe.getValue().isJsonObject()) continue;
            JsonObject o = pe.getValue().getAsJsonObject();
            Profile p = new Profile();
            if (o.get("servers") instanceof JsonArray servers)
                for (JsonElement s : servers) if (s.isJsonPrimitive()) p.servers.add(address(s.getAsString()));
            if (o.get("modules") instanceof JsonObject modules) {
                for (Map.Entry<String, JsonElement> me : modules.entrySet()) {
                    if (!(me.getValue() instanceof JsonObject m)) continue;
                    HudPlacement placement = HudPlacement.read(m.get("placement"));
                    // The flag must also be a JSON primitive; a missing or non-primitive flag
                    // drops the entry just as a missing placement does.
                    JsonElement enabled = m.get("enabled");
                    // An entry needs a placement to be applied, so one without is dropped.
                    if (placement != null && enabled != null && enabled.isJsonPrimitive())
                        p.modules.put(me.getKey(), new Entry(enabled.getAsBoolean(), placement));
                }
            }
            profiles.put(pe.getKey(), p);
        }
    }

    /**
     * Builds the whole JSON from memory, so anything load skipped is gone from the file after this
     * runs.
     */
    public void save() throws IOException {
        JsonObject root = new JsonObject();
        profiles.forEach((name, p) -> {
            JsonObject o = new JsonObject();
            JsonArray servers = new JsonArray();
            // Every profile is written with both a servers array and a modules object, even when
            // they are empty.
            p.servers.forEach(servers::add);
            o.add("servers", servers);
            JsonObject modules = new JsonObject();
            p.modules.forEach((id, e) -> {
                JsonObject m = new JsonObject();
                m.addProperty("enabled", e.enabled);
                m.add("placement", e.placement.write());
                modules.add(id, m);
            });
            o.add("modules", modules);
            root.add(name, o);
        });
        ConfigFile.writeJson(file, root);
    }

    /**
     * Stores the enabled flag and a copy of the placement of each state that has one under
     * {@code name}, replacing its layout but keeping its servers. Null for a blank name.
     */
    public Profile capture(String name, List<ModuleState> states) {
        if (name == null || name.isBlank()) return null;
        // An existing profile keeps its servers and its place in the order; a new one goes at the
        // end.
        Profile p = profiles.computeIfAbsent(name, n -> new Profile());
        // Cleared first, so a module that has no placement now is removed rather than kept from an
        // earlier capture.
        p.modules.clear();
        for (ModuleState s : states)
            if (s.placement() != null) p.modules.put(s.id(), new Entry(s.enabled(), s.placement().copy()));
        return p;
    }

    /** False when {@code from} is unknown, {@code to} is blank or taken. Keeps the profile's place in the order. */
    public boolean rename(String from, String to) {
        // A target equal to from counts as taken and is refused.
        if (!profiles.containsKey(from) || to == null || to.isBlank() || profiles.containsKey(to)) return false;
        Map<String, Profile> renamed = new LinkedHashMap<>();
        // Rebuilding the map in its old order is what keeps the renamed profile in place; a remove
        // followed by a put would move it to the end.
        profiles.forEach((name, p) -> renamed.put(name.equals(from) ? to : name, p));
        profiles.clear();
        profiles.putAll(renamed);
        return true;
    }

    /** The profile names, in order. */
    public List<String> names() {
        // A copy, so changing the list leaves the profiles as they are.
        return new ArrayList<>(profiles.keySet());
    }

    /**
     * Binds the profile to a server address, taking the address from every other profile, or with
     * {@code on} false unbinds the address; false when the profile is unknown.
     */
    public boolean bind(String name, String serverAddress, boolean on) {
        Profile p = profiles.get(name);
        if (p == null) return false;
        String a = address(serverAddress);
        // The address is taken from every profile first, the target included, so on moves it to
        // this profile and off only clears it.
        profiles.values().forEach(o -> o.servers.remove(a));
        if (on) p.servers.add(a);
        return true;
    }

    public Profile get(String name) {
        return profiles.get(name);
    }

    /** The first profile bound to the server address, compared trimmed and case-blind; null if none. */
    public String profileFor(String serverAddress) {
        String a = address(serverAddress);
        for (Map.Entry<String, Profile> e : profiles.entrySet())
            if (e.getValue().servers.contains(a)) return e.getKey();
        return null;
    }

    private static String address(String raw) {
        // Locale.ROOT keeps lower-casing the same under every system locale; raw must not be null.
        return raw.trim().toLowerCase(Locale.ROOT);
    }
}
