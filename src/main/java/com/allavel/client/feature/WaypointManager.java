/*
 * Holds the loaded world's waypoints in memory and mirrors them into one JSON file whose top-level
 * object maps each world key to an array of waypoints. tick reloads the list whenever the world
 * key changes, and add and remove save at once. Each save rereads the whole file and replaces only
 * this world's entry, so the lists of other worlds are kept.
 */
package com.allavel.client.feature;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.ConfigFile;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.LoaderEnv;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** The waypoints of the current world, kept per world key and saved as they change. */
public final class WaypointManager {

    private static final Gson GSON = new Gson();
    /** RGB colours handed out in turn. */
    private static final int[] COLORS = {0x3B82F6, 0x22C55E, 0xF59E0B, 0xA855F7, 0x06B6D4, 0xEC4899, 0x84CC16, 0xF97316};

    /** The world loaded, or null outside one. */
    private static String key;
    /**
     * Always the waypoints of key; it is emptied whenever key changes.
     */
    private static final List<Waypoint> waypoints = new ArrayList<>();

    private WaypointManager() {}

    private static Path file() {
        return LoaderEnv.get().configDir().resolve(AllavelClient.MOD_ID).resolve("waypoints.json");
    }

    /** Loads the waypoints of a world on entering it; forgets them on leaving. */
    public static void tick(Game game) {
        String now = game.inWorld() ? game.worldKey() : null;
        // Called every tick, but it only does work when the world key changes, which includes
        // entering and leaving a world.
        if (Objects.equals(now, key)) return;
        key = now;
        waypoints.clear();
        if (key == null) return;
        JsonObject root = read();
        JsonElement list = root.get(key);
        // The older key is looked up only when the current key has no entry. The next save writes
        // the list under the current key, and the old entry stays in the file.
        String legacy = list == null ? game.legacyWorldKey() : null;
        if (legacy != null) list = root.get(legacy);
        if (list == null || !list.isJsonArray()) return;
        for (JsonElement e : list.getAsJsonArray()) {
            try {
                Waypoint w = GSON.fromJson(e, Waypoint.class);
                // Entries without a name or dimension are dropped, because later code compares
                // those fields without null checks. A malformed entry is skipped on its own, so
                // the rest of the list still loads.
                if (w != null && w.name != null && w.dimension != null) waypoints.add(w);
            } catch (RuntimeException malformed) {
                AllavelClient.LOGGER.warn("Skipping a malformed waypoint in {}: {}", key, e);
            }
        }
    }

    /** The whole file; an unreadable one is moved aside so that new waypoints can still be saved. */
    private static JsonObject read() {
        Path file = file();
        try {
            JsonObject root = ConfigFile.readJson(file);
            // A null result from readJson is taken as an empty file.
            return root == null ? new JsonObject() : root;
        } catch (IOException e) {
            AllavelClient.LOGGER.error("Could not read the waypoints ({}); keeping the file as waypoints.json.bad",
                    e.getMessage());
            try {
                // Moving the file aside keeps it from being overwritten by the next save, which
                // would write only the current world.
                Files.move(file, file.resolveSibling("waypoints.json.bad"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveFailed) {
                AllavelClient.LOGGER.error("Could not move the unreadable waypoints aside", moveFailed);
            }
            return new JsonObject();
        }
    }

    private static void save() {
        // Rereads the file so that the lists other worlds saved earlier are kept.
        JsonObject root = read();
        JsonArray list = new JsonArray();
        for (Waypoint w : waypoints) list.add(GSON.toJsonTree(w));
        // Replaces this world's entry whole, so the saved entry matches the list in memory.
        root.add(key, list);
        try {
            ConfigFile.writeJson(file(), root);
        } catch (IOException e) {
            AllavelClient.LOGGER.error("Failed to save the waypoints", e);
        }
    }

    /** Every waypoint of the world, all dimensions. */
    public static List<Waypoint> all() {
        // A read-only view of the live list, so it shows later adds and removes and is emptied on
        // a world change.
        return Collections.unmodifiableList(waypoints);
    }

    public static List<Waypoint> in(String dimension) {
        List<Waypoint> out = new ArrayList<>();
        // A new list on each call, which the caller may keep or change.
        for (Waypoint w : waypoints) if (w.dimension.equals(dimension)) out.add(w);
        return out;
    }

    /** A new waypoint at the player's block, not yet added. */
    public static Waypoint atPlayer(Game game, String name) {
        // Floor rather than a plain cast, so negative coordinates land on the right block: -0.3
        // gives -1, where a cast gives 0.
        Waypoint w = new Waypoint(name, (int) Math.floor(game.playerX()), (int) Math.floor(game.playerY()),
                (int) Math.floor(game.playerZ()), game.dimension(), nextColor());
        w.created = System.currentTimeMillis();
        return w;
    }

    /** False when the waypoint is refused: outside a world, unnamed or blank, or the same name at the same block. */
    public static boolean add(Waypoint waypoint) {
        if (key == null || waypoint.name == null || waypoint.name.isBlank() || waypoint.dimension == null) return false;
        for (Waypoint w : waypoints) {
            // Only an exact match of block, dimension and name counts as a duplicate; the same
            // name elsewhere, or another name at this block, is allowed.
            if (w.x == waypoint.x && w.y == waypoint.y && w.z == waypoint.z
                    && w.dimension.equals(waypoint.dimension) && w.name.equals(waypoint.name)) return false;
        }
        waypoints.add(waypoint);
        save();
        return true;
    }

    /** Drops a waypoint of this world and saves at once. */
    public static void remove(Waypoint waypoint) {
        if (waypoints.remove(waypoint)) save();
    }

    /** Whether a world is loaded to keep waypoints for. */
    public static boolean available() {
        return key != null;
    }

    /** The colour for the next waypoint, RGB. */
    public static int nextColor() {
        // Cycles through the eight colours by the current count, so the ninth waypoint gets the
        // first colour again; removals move the choice back.
        return COLORS[waypoints.size() % COLORS.length];
    }
}
