/*
 * Records a top-down colour map of visited terrain into square tiles of 128 blocks, keyed by
 * dimension and tile coordinates within the current world. tick samples a few nearby chunks per
 * call through the Game and writes shaded pixels into tiles in memory, marking them dirty for disk
 * and stale for the texture. flush gzips dirty tiles into per-world files within a byte budget,
 * and tile loads tiles on demand and uploads them. A change of world flushes and drops everything
 * before the new key is taken, because file paths are built from the current key.
 */
package com.allavel.client.feature;

import com.allavel.client.AllavelClient;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.LoaderEnv;
import com.allavel.client.platform.MapTextures;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** The recorded world map: tiles per world and dimension, sampled from loaded chunks. */
public final class WorldMapData {

    private WorldMapData() {}

    /** Blocks along one side of a tile; one pixel per block. */
    public static final int TILE = 128;

    /** Chunks around the player's that are recorded, and how many are sampled per tick. */
    private static final int RADIUS = 8;
    /**
     * One round of the 17 by 17 square is 289 chunks, so at four per tick a full pass takes at
     * least 73 ticks.
     */
    private static final int PER_TICK = 4;
    /** Recorded tiles are written out this often while recording, besides world changes and stop. */
    private static final int FLUSH_TICKS = 1200;

    /** One tile in memory: its pixels (ARGB, row-major, 0 where nothing is recorded) and texture. */
    private static final class Tile {
        final int[] argb = new int[TILE * TILE];
        /**
         * dirty means the pixels are not yet on disk, and stale means the texture lacks the latest
         * pixels. A new tile starts stale so that its first tile() call uploads it.
         */
        boolean dirty;
        boolean stale = true;
        Object texture;
    }

    private record Key(String dimension, int x, int z) {}

    /** A tile looked for and not found on disk. */
    private static final Tile NONE = new Tile();

    /**
     * 256 MiB by default; shifting by 20 turns megabytes into bytes, as in setStorageLimitMb.
     */
    private static long limitBytes = 256L << 20;
    /** Bytes under the map folder; -1 until counted. */
    private static long used = -1;
    /**
     * The full-storage warning is logged only once per run.
     */
    private static boolean fullLogged;
    /** The world the tiles belong to, or null outside one. */
    private static String worldKey;
    private static final Map<Key, Tile> tiles = new HashMap<>();
    /**
     * The position in the chunk square, kept across ticks so each tick resumes where the last one
     * stopped.
     */
    private static int cursor;
    private static int ticks;

    private static Path root() {
        return LoaderEnv.get().configDir().resolve(AllavelClient.MOD_ID).resolve("worldmap");
    }

    private static String safe(String name) {
        // Percent-encodes names so that one containing ':' or '/' stays a single folder name:
        // minecraft:overworld becomes minecraft%3Aoverworld.
        return URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    private static Path file(Key k) {
        // Reads worldKey, so it must only be used while the tiles in memory belong to that world.
        return root().resolve(safe(worldKey)).resolve(safe(k.dimension)).resolve(k.x + "_" + k.z + ".gz");
    }

    /**
     * The texture handle of the recorded tile at tile coordinates (tileX, tileZ) of this dimension of
     * the current world, uploaded through Platform.mapTextures(); null where nothing is recorded.
     */
    public static Object tile(String dimension, int tileX, int tileZ) {
        MapTextures textures = AllavelClient.platform().mapTextures();
        if (worldKey == null || textures == null) return null;
        // A tile missing on disk is cached as NONE, so the disk is not checked again for it until
        // recording replaces it.
        Tile t = tiles.computeIfAbsent(new Key(dimension, tileX, tileZ), WorldMapData::load);
        if (t == NONE) return null;
        // The texture is made once per tile and uploaded again only after put has changed pixels.
        if (t.texture == null) t.texture = textures.create(TILE);
        if (t.stale) {
            textures.upload(t.texture, t.argb);
            t.stale = false;
        }
        return t.texture;
    }

    private static Tile load(Key k) {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(file(k)))) {
            Tile t = new Tile();
            DataInputStream data = new DataInputStream(in);
            // Reads exactly TILE*TILE big-endian ints; a shorter file ends in an EOFException and
            // is handled like an unreadable one.
            for (int i = 0; i < t.argb.length; i++) t.argb[i] = data.readInt();
            return t;
        } catch (NoSuchFileException missing) {
            return NONE;
        } catch (IOException e) {
            AllavelClient.LOGGER.warn("Could not read map tile {}: {}", k, e.getMessage());
            return NONE;
        }
    }

    public static boolean available() {
        return worldKey != null;
    }

    public static void setStorageLimitMb(int megabytes) {
        // The cast comes before the shift so large limits do not overflow an int: 4096 << 20 as an
        // int wraps to 0.
        limitBytes = (long) megabytes << 20;
    }

    /** Records around the player while {@code record} holds; cheap otherwise. */
    public static void tick(Game game, boolean record) {
        String key = game.inWorld() ? game.worldKey() : null;
        // Fires on entering, leaving or switching worlds. close runs before worldKey changes
        // because it saves into the folders of the old key.
        if (key == null ? worldKey != null : !key.equals(worldKey)) {
            close();
            worldKey = key;
        }
        if (!record || key == null) return;
        String dimension = game.dimension();
        boolean cave = game.hasCeiling();
        // One block above the player's feet block, passed as the top for cave sampling under a
        // ceiling.
        int top = (int) Math.floor(game.playerY()) + 1;
        // >> 4 turns block coordinates into chunk coordinates and rounds down, so block -1 is in
        // chunk -1.
        int pcx = (int) Math.floor(game.playerX()) >> 4;
        int pcz = (int) Math.floor(game.playerZ()) >> 4;
        int side = 2 * RADIUS + 1;
        // One entry per block of a chunk, reused for every chunk this tick; put copies the values
        // out before the next sample.
        int[] colors = new int[256];
        int[] heights = new int[256];
        // Walks the square of chunks round the player a few at a time, over and over.
        for (int tries = 0, sampled = 0; tries < side * side && sampled < PER_TICK; tries++) {
            // The cursor moves before it is used, so i runs 1, 2, ... and wraps at 289. A chunk
            // that cannot be sampled costs a try but not a sample, and tries stop after one full
            // round.
            cursor = (cursor + 1) % (side * side);
            int i = cursor;
            // i = 20 gives column 3 and row 1, which is the chunk at (pcx - 5, pcz - 7).
            int cx = pcx + i % side - RADIUS;
            int cz = pcz + i / side - RADIUS;
            if (cave ? !game.sampleCaveChunk(cx, cz, top, colors, heights) : !game.sampleChunk(cx, cz, colors, heights)) continue;
            sampled++;
            put(dimension, cx, cz, colors, heights);
        }
        // ticks counts only recording ticks, so 1200 of them pass between flushes.
        if (++ticks % FLUSH_TICKS == 0) flush();
    }

    /** Writes a sampled chunk into its tile, each block shaded by its height against the block north of it. */
    private static void put(String dimension, int cx, int cz, int[] colors, int[] heights) {
        // floorDiv and floorMod keep negative chunks in the right place: chunk -1 starts at block
        // -16, which is column 112 of tile -1.
        Key k = new Key(dimension, Math.floorDiv(cx * 16, TILE), Math.floorDiv(cz * 16, TILE));
        Tile t = tiles.computeIfAbsent(k, WorldMapData::load);
        // A tile recorded for the first time replaces NONE in the map.
        if (t == NONE) tiles.put(k, t = new Tile());
        int ox = Math.floorMod(cx * 16, TILE);
        int oz = Math.floorMod(cz * 16, TILE);
        for (int i = 0; i < 256; i++) {
            int h = heights[i];
            // Row i-16 is the block one step north, at lower z. The first row of the chunk has no
            // northern neighbour, so it compares with itself and gets the level shade 220.
            int north = i >= 16 ? heights[i - 16] : h;
            int shade;
            // Shade is a factor out of 255. On land, a block higher than its north neighbour gets
            // 255, a lower one 180, and a level one or one next to water 220.
            if (h <= -100001) shade = h <= -100007 ? 180 : h <= -100003 ? 220 : 255; // water, darker with depth
            else shade = north <= -100001 || h == north ? 220 : h > north ? 255 : 180;
            int rgb = colors[i];
            // Each channel is scaled by shade/255 with integer division, so 0x80 at shade 180
            // gives 90. A colour of 0 stays fully transparent, the same as an unrecorded pixel.
            int argb = rgb == 0 ? 0 : 0xFF000000 | (((rgb >> 16) & 0xFF) * shade / 255) << 16
                    | (((rgb >> 8) & 0xFF) * shade / 255) << 8 | (rgb & 0xFF) * shade / 255;
            int at = (oz + i / 16) * TILE + ox + i % 16;
            // Only real changes mark the tile, so resampling unchanged terrain causes no save and
            // no upload.
            if (t.argb[at] != argb) {
                t.argb[at] = argb;
                t.dirty = true;
                t.stale = true;
            }
        }
    }

    /** Writes the changed tiles out, as long as the map folder stays within the storage limit. */
    private static void flush() {
        for (Map.Entry<Key, Tile> e : tiles.entrySet()) {
            Tile t = e.getValue();
            if (!t.dirty) continue;
            // dirty is cleared before the write, so a tile whose save fails or is refused is
            // written again only after its pixels change.
            t.dirty = false;
            try {
                save(file(e.getKey()), t);
            } catch (IOException ex) {
                AllavelClient.LOGGER.error("Failed to save map tile {}", e.getKey(), ex);
            }
        }
    }

    private static void save(Path file, Tile t) throws IOException {
        // ByteBuffer is big-endian by default, which matches DataInputStream.readInt in load.
        ByteBuffer raw = ByteBuffer.allocate(t.argb.length * 4);
        raw.asIntBuffer().put(t.argb);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
            gz.write(raw.array());
        }
        // The folder is walked once per run; after that, used is kept current from each write.
        if (used < 0) used = size(root());
        long old = Files.exists(file) ? Files.size(file) : 0;
        // The budget counts only this file's growth, not its full size: replacing a 40000-byte
        // file with 41000 bytes needs 1000 spare bytes.
        if (used - old + packed.size() > limitBytes) {
            if (!fullLogged) AllavelClient.LOGGER.warn("World map storage is full ({} MiB); new tiles are not saved",
                    limitBytes >> 20);
            fullLogged = true;
            return;
        }
        Files.createDirectories(file.getParent());
        // The data goes to a sibling .tmp file first and is then moved over, so an interrupted
        // write leaves the previous tile file in place.
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.write(tmp, packed.toByteArray());
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        used += packed.size() - old;
    }

    private static long size(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return 0;
        try (Stream<Path> files = Files.walk(dir)) {
            // Sums the sizes of all regular files, including any .tmp files left behind.
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
    }

    /** Saves and drops the current world's tiles and releases their textures. */
    private static void close() {
        // Outside a world there is nothing in memory to save or release.
        if (worldKey == null) return;
        flush();
        MapTextures textures = AllavelClient.platform().mapTextures();
        for (Tile t : tiles.values()) {
            // Textures are released only when the platform provides texture support; the tiles are
            // dropped either way.
            if (t.texture != null && textures != null) textures.release(t.texture);
        }
        tiles.clear();
    }

    /** Flushes what is recorded, at client stop. */
    public static void shutdown() {
        // Unlike close, this keeps the tiles and their textures in memory.
        flush();
    }
}
