/*
 * A full-screen map screen whose state is a centre in block coordinates, a zoom in screen pixels
 * per block, and a dimension id. sx and sy turn block coordinates into pixels; the pointer readout
 * and mouseScrolled use the inverse, block = centre + (pixel - half screen size) / zoom. A left
 * press starts a drag, each drag step moves the centre by the pointer movement divided by zoom,
 * and release ends it. With no player at construction the dimension stays null, and only the
 * player-independent parts are drawn.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.feature.WorldMapData;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.KeyInput;

/**
 * The recorded world map of one dimension: the tiles of {@link WorldMapData}, the waypoints when
 * the module shows them, and the player. Dragging pans, the wheel zooms about the pointer, Escape
 * or the map's open key closes it.
 */
public final class WorldMapUi extends UiScreen {

    /**
     * Zoom steps by doubling or halving, so from 1 the map reaches either limit in three notches.
     */
    private static final double MIN_ZOOM = 0.125, MAX_ZOOM = 8;

    /** The block at the centre of the view, and screen pixels per block. */
    private double centerX, centerZ, zoom = 1;
    /**
     * Stays null when the screen is built with no player and no dimension is given; render then
     * skips tiles and waypoints.
     */
    private String dimension;
    private double lastX, lastY;
    private boolean dragging;

    /** Centred on the player, in the player's dimension. */
    public WorldMapUi(Object parent) {
        super(parent);
        Game game = AllavelClient.game();
        if (game.hasPlayer()) {
            centerX = game.playerX();
            centerZ = game.playerZ();
            dimension = game.dimension();
        }
    }

    /** A map centred on a point of a dimension. */
    public static WorldMapUi centredOn(Object parent, double x, double z, String dimension) {
        // Runs the normal constructor so the screen is set up, then replaces the centre and
        // dimension it took from the player.
        WorldMapUi map = new WorldMapUi(parent);
        map.centerX = x;
        map.centerZ = z;
        map.dimension = dimension;
        return map;
    }

    /** A readable name for a dimension id ("namespace:path"): "minecraft:the_nether" gives "The Nether". */
    public static String dimensionName(String dimensionId) {
        StringBuilder b = new StringBuilder();
        // Only the part after the first colon is used, or the whole id when there is none, because
        // indexOf then gives -1. That part is split on underscores and slashes, and empty pieces
        // from doubled separators are skipped. Each word's first code point is upper-cased whole,
        // so supplementary characters are not split.
        for (String word : dimensionId.substring(dimensionId.indexOf(':') + 1).split("[_/]")) {
            if (word.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.appendCodePoint(Character.toUpperCase(word.codePointAt(0))).append(word.substring(Character.charCount(word.codePointAt(0))));
        }
        return b.toString();
    }

    private int sx(double blockX) {
        // Pixel column of a block x. With width 320, centre 100 and zoom 2, block 110 lands at 160
        // + 20 = 180. The floor rounds negative offsets the same way as positive ones.
        return (int) Math.floor(width / 2.0 + (blockX - centerX) * zoom);
    }

    private int sy(double blockZ) {
        return (int) Math.floor(height / 2.0 + (blockZ - centerZ) * zoom);
    }

    @Override
    public void render(Canvas c, int mouseX, int mouseY, float partialTick) {
        c.fill(0, 0, width, height, 0xFF0C0C0C);
        int t = WorldMapData.TILE;
        if (dimension != null) {
            // The visible block range is the centre plus or minus half the screen divided by zoom,
            // converted to tile indices with floorDiv so that negative coordinates land in the
            // correct tile. Block -1 falls in tile -1, not 0.
            int x0 = Math.floorDiv((int) Math.floor(centerX - width / 2.0 / zoom), t);
            int x1 = Math.floorDiv((int) Math.floor(centerX + width / 2.0 / zoom), t);
            int z0 = Math.floorDiv((int) Math.floor(centerZ - height / 2.0 / zoom), t);
            int z1 = Math.floorDiv((int) Math.floor(centerZ + height / 2.0 / zoom), t);
            for (int tz = z0; tz <= z1; tz++) {
                for (int tx = x0; tx <= x1; tx++) {
                    Object tile = WorldMapData.tile(dimension, tx, tz);
                    // Tiles with no data are skipped. Each tile is stretched between the screen
                    // positions of its own corners, so neighbouring tiles share edges without
                    // gaps.
                    if (tile != null) c.mapTexture(tile, sx(tx * t), sy(tz * t), sx((tx + 1) * t), sy((tz + 1) * t), t);
                }
            }
            if (AllavelClient.modules().worldMap.showWaypoints()) {
                for (Waypoint w : WaypointManager.in(dimension)) {
                    // Adding 0.5 places the marker at the block's centre. A 4 px dark circle sits
                    // under a 3 px dot, and OR-ing the alpha byte makes the waypoint colour
                    // opaque.
                    int px = sx(w.x + 0.5), pz = sy(w.z + 0.5);
                    Draw.circle(c, px, pz, 4, 0xFF000000);
                    Draw.circle(c, px, pz, 3, 0xFF000000 | w.color);
                    Draw.centeredText(c, w.name, px, pz - 13, Widgets.TEXT, true);
                }
            }
        }
        Game game = AllavelClient.game();
        // The player is marked only when the map shows the player's own dimension. equals is
        // called on game.dimension(), so a null map dimension simply fails the test.
        if (game.hasPlayer() && game.dimension().equals(dimension)) {
            int px = sx(game.playerX()), pz = sy(game.playerZ());
            Draw.circle(c, px, pz, 4, 0xFF000000);
            Draw.circle(c, px, pz, 3, Widgets.TEXT);
        }
        Draw.roundBox(c, 4, 4, width - 4, 20, 3, 0xF20C0C0C, 0xFF262626);
        // The readout names the block under the pointer, using the inverse of sx and sy.
        String where = (dimension == null ? "" : dimensionName(dimension) + "  ")
                + (int) Math.floor(centerX + (mouseX - width / 2.0) / zoom) + ", "
                + (int) Math.floor(centerZ + (mouseY - height / 2.0) / zoom);
        c.text(where, 10, 8, Widgets.TEXT, false);
        // The hint is shortened to the width left over after the readout, and is right-aligned 10
        // px from the edge.
        String hint = Draw.ellipsize(T.tr("enzonicclient.worldmap.hint", AllavelClient.modules().worldMap.openKeyName()),
                width - 30 - Draw.textWidth(where));
        c.text(hint, width - 10 - Draw.textWidth(hint), 8, Widgets.MUTED, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Every click is consumed, but only button 0 starts a drag. The last position is reset so
        // that the first drag step is measured from the press.
        dragging = button == 0;
        lastX = mouseX;
        lastY = mouseY;
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragging = false;
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (!dragging) return false;
        // Subtracting makes the map follow the pointer: dragging 20 px right at zoom 2 lowers
        // centerX by 10.
        centerX -= (mouseX - lastX) / zoom;
        centerZ -= (mouseY - lastY) / zoom;
        lastX = mouseX;
        lastY = mouseY;
        return true;
    }

    /** Each notch doubles or halves the zoom, keeping the block under the pointer in place. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // The block under the pointer is recorded, the zoom is changed, and the centre is
        // recomputed to put that block back under the pointer. With centre 100 at zoom 1, a
        // pointer 40 px right of centre is over block 140; at zoom 2 the centre becomes 140 - 20 =
        // 120. An amount of zero counts as zooming out.
        double bx = centerX + (mouseX - width / 2.0) / zoom, bz = centerZ + (mouseY - height / 2.0) / zoom;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, amount > 0 ? zoom * 2 : zoom / 2));
        centerX = bx - (mouseX - width / 2.0) / zoom;
        centerZ = bz - (mouseY - height / 2.0) / zoom;
        return true;
    }

    @Override
    public boolean keyPressed(KeyInput key) {
        // Only Escape, or a key whose display name equals the map's open key name, closes the
        // screen; any other key returns false unhandled.
        if (!key.is("key.keyboard.escape") && !AllavelClient.platform().keyDisplayName(key.name)
                .equals(AllavelClient.modules().worldMap.openKeyName())) return false;
        close();
        return true;
    }
}
