package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.hud.Palette;
import com.allavel.client.core.map.ViewProjection;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;
import com.allavel.client.ui.WaypointsUi;

import java.util.List;

/**
 * Waypoints: a per-dimension list, beacons with text labels, manual and
 * death waypoints, and an in-world manager screen.
 */
public final class WaypointsModule extends Module {

    /**
     * Beam length in blocks, measured up from the waypoint's y.
     */
    private static final double BEAM_HEIGHT = 256.0;

    private final KeySetting openKey = setting(new KeySetting("waypointsKey", "key.keyboard.b"));
    private final KeySetting quickAddKey = setting(new KeySetting("quickWaypointKey", KeySetting.UNBOUND));
    private final BoolSetting beacons = setting(new BoolSetting("beacons", true));
    private final NumberSetting maxDistance = setting(new NumberSetting("beaconDistance", 3000.0, 100.0, 10000.0, 100.0, "m"));
    private final BoolSetting deathWaypoints = setting(new BoolSetting("deathWaypoints", true));
    private final BoolSetting friendWaypoints = setting(new BoolSetting("friendWaypoints", true));

    private final KeyTrigger openTrigger = new KeyTrigger(openKey);
    private final KeyTrigger addTrigger = new KeyTrigger(quickAddKey);
    private boolean wasDead;

    public WaypointsModule() {
        super("waypoints", Category.GAMEPLAY, "waypoints", false, null);
    }

    @Override public boolean beta() { return true; }

    /** Whether waypoints from friends should be accepted. */
    public boolean receiveFromFriends() {
        return enabled() && friendWaypoints.on();
    }

    @Override
    public String actionLabel() {
        return T.tr("enzonicclient.waypoints.manage");
    }

    @Override
    public void action(Object parentScreen) {
        if (!AllavelClient.game().inWorld()) {
            Toast.show(T.tr("enzonicclient.waypoints.need_world"));
            return;
        }
        AllavelClient.platform().setScreen(
                AllavelClient.platform().wrap(new WaypointsUi(parentScreen)));
    }

    @Override
    public void tick(Game game) {
        WaypointManager.tick(game);
        // Triggers are polled every tick, even while the module is inactive.
        boolean open = openTrigger.pressed();
        boolean add = addTrigger.pressed();
        if (!enabled() || !game.hasPlayer()) {
            // wasDead is reset here, so if the player is already dead when the module becomes
            // active again, that tick counts as a new death.
            wasDead = false;
            return;
        }
        // Only opens while no screen is shown, so the key typed inside another screen does nothing
        // here.
        if (open && AllavelClient.platform().currentScreen() == null) {
            action(null);
        }
        if (add) {
            Waypoint w = WaypointManager.atPlayer(game,
                    T.tr("enzonicclient.waypoints.default_name", WaypointManager.all().size() + 1));
            // The toast appears only when add accepts the waypoint. A rejected add is silent.
            if (WaypointManager.add(w)) {
                Toast.show(T.tr("enzonicclient.waypoints.added", w.name));
            }
        }
        boolean dead = game.dead();
        // Fires only on the tick the player turns dead, giving one death waypoint per death.
        if (dead && !wasDead && deathWaypoints.on()) {
            Waypoint w = WaypointManager.atPlayer(game, T.tr("enzonicclient.waypoints.death"));
            w.death = true;
            // Death waypoints take the palette's death colour.
            w.color = (AllavelClient.modules().general.colors()
                    .pick(Palette.Role.DEATH, 0xFFEF4444) & 0xFFFFFF);
            if (WaypointManager.add(w)) {
                AllavelClient.LOGGER.info("Death waypoint at {} {} {} in {}",
                        w.x, w.y, w.z, w.dimension);
            }
        }
        // Updated even with deathWaypoints off, so switching it on mid-death creates no waypoint.
        wasDead = dead;
    }

    /** Draw the beams + labels. */
    public void renderBeacons(Canvas c) {
        if (!enabled() || !beacons.on()) {
            return;
        }
        Game game = AllavelClient.game();
        if (!game.hasPlayer()) {
            return;
        }
        List<Waypoint> list = WaypointManager.in(game.dimension());
        if (list.isEmpty()) {
            return;
        }
        ViewProjection view = game.worldView();
        if (view == null) {
            return;
        }
        double eyeY = game.cameraPose()[1];
        double[] ownTag = ownNametag(game, view);
        // Beacons are drawn on a layer of their own.
        c.nextLayer();
        for (Waypoint wp : list) {
            double dist = wp.distanceTo(game.playerX(), game.playerY(), game.playerZ());
            // Distance is measured from the player's position, not the camera's.
            if (dist > maxDistance.get().doubleValue()) {
                continue;
            }
            drawBeacon(c, view, wp, dist, eyeY, ownTag);
        }
    }

    /**
     * Screen box ({@code minX, minY, maxX, maxY}) of the player's own nametag,
     * projected from the tag's height above the player and padded by a small
     * margin. {@code null} when the tag is not shown or cannot be projected.
     */
    private static double[] ownNametag(Game game, ViewProjection view) {
        if (!AllavelClient.modules().nametags.showOwnNametag() || game.cameraMode() == 0) {
            return null;
        }
        double x = game.playerX();
        double z = game.playerZ();
        // Tag height above the feet: 2.0 blocks when sneaking, 2.3 otherwise.
        double attach = game.playerY() + (game.sneaking() ? 2.0 : 2.3);
        double[] top = view.project(x, attach + 0.025, z);
        double[] bottom = view.project(x, attach - 0.25, z);
        if (top == null || bottom == null) {
            return null;
        }
        // The two projected points are 0.275 blocks apart. Worked example: a 55 px gap gives 200
        // px per block.
        double pxPerBlock = Math.abs(bottom[1] - top[1]) / 0.275;
        // Text units are 0.025 blocks. Worked example: a name 40 wide gives 42 * 0.025 = 1.05
        // blocks, which is 210 px, so halfW = 105.
        double halfW = (Draw.textWidth(game.playerName()) + 2) * 0.025 * pxPerBlock / 2.0;
        double margin = 2.0;
        return new double[]{top[0] - halfW - margin, Math.min(top[1], bottom[1]) - margin,
                top[0] + halfW + margin, Math.max(top[1], bottom[1]) + margin};
    }

    /** Count of labels moved off the player's own nametag. */
    public static int tagDodges;

    private void drawBeacon(Canvas c, ViewProjection view, Waypoint wp, double dist, double eyeY,
                            double[] ownTag) {
        // +0.5 centres the beam and label on the block.
        double x = wp.x + 0.5;
        double z = wp.z + 0.5;
        double y0 = wp.y;
        double y1 = wp.y + BEAM_HEIGHT;

        // The beam is the projected world-space segment, drawn in short strips.
        double[] seg = view.projectSegment(x, y0, z, x, y1, z);
        // When the segment cannot be projected, both the beam and its label are skipped.
        if (seg == null) {
            return;
        }
        double w = view.screenW;
        double h = view.screenH;
        int rgb = wp.color & 0xFFFFFF;
        // Full opacity beyond 4 blocks, fading out up close.
        double fade = dist < 4.0 ? Math.max(0.15, dist / 4.0) : 1.0;
        // << binds tighter than |, so alpha sits in the top byte above rgb.
        int beam = (int) (144.0 * fade) << 24 | rgb;
        int steps = 48;
        for (int i = 0; i < steps; i++) {
            double t0 = (double) i / steps;
            double t1 = (double) (i + 1) / steps;
            double sx0 = seg[0] + (seg[2] - seg[0]) * t0;
            double sy0 = seg[1] + (seg[3] - seg[1]) * t0;
            double sx1 = seg[0] + (seg[2] - seg[0]) * t1;
            double sy1 = seg[1] + (seg[3] - seg[1]) * t1;
            int top = (int) Math.floor(Math.min(sy0, sy1));
            int bottom = (int) Math.ceil(Math.max(sy0, sy1));
            // Strips wholly above or below the view, or more than 2 px past either side, are
            // skipped. Each strip is 2 px wide at its midpoint x and at least 1 px tall.
            if (bottom < 0 || top > h) {
                continue;
            }
            int sx = (int) Math.round((sx0 + sx1) / 2.0);
            if (sx < -2 || sx > w + 2) {
                continue;
            }
            c.fill(sx - 1, top, sx + 1, Math.max(bottom, top + 1), beam);
        }

        // Label: anchored on the beam at eye level, clamped to the beam's
        // extent. When that point is off the top or bottom of the view, the
        // anchor follows the projected beam to the nearest allowed height.
        double[] l = view.project(x, Math.max(y0 + 1.0, Math.min(y1, eyeY)), z);
        if (l == null) {
            return;
        }
        double lxF = l[0];
        double lyF = l[1];
        double minY = 8.0;
        double maxY = h - 8.0;
        // A near-flat projected segment is left alone, since dividing by its height would blow up.
        if ((lyF < minY || lyF > maxY) && Math.abs(seg[3] - seg[1]) > 1e-6) {
            double target = Math.max(minY, Math.min(maxY, lyF));
            double t = (target - seg[1]) / (seg[3] - seg[1]);
            // t is the fraction along the projected segment, so outside 0..1 the clamped height
            // misses the beam.
            if (t < 0 || t > 1) {
                return; // that height is outside the beam's world extent
            }
            lxF = seg[0] + (seg[2] - seg[0]) * t;
            lyF = target;
        }
        if (!view.onScreen(lxF, lyF, 0.0)) {
            return;
        }
        String label = wp.name + " (" + Math.round(dist) + "m)";
        int lw = Draw.textWidth(label) + 6;
        // Label boxes are kept 1px inside the screen edges.
        int lx = (int) Math.max(1, Math.min(w - lw - 1, Math.round(lxF) - lw / 2));
        // h - 12 leaves room for the 11 px box plus 1 px.
        int lyPx = (int) Math.max(1, Math.min(h - 12, Math.round(lyF) - 6));

        // A label overlapping the player's own nametag moves above the tag,
        // or below it when there is no room above.
        if (ownTag != null && lx < ownTag[2] && lx + lw > ownTag[0]
                && lyPx < ownTag[3] && lyPx + 11 > ownTag[1]) {
            // The label goes above the tag only if it would still start at y >= 1.
            lyPx = ownTag[1] - 12 >= 1
                    ? (int) Math.floor(ownTag[1]) - 12
                    : (int) Math.ceil(ownTag[3]) + 1;
            tagDodges++;
        }

        c.fill(lx, lyPx, lx + lw, lyPx + 11, (int) (144.0 * fade) << 24);
        // Solid colour stripe under the text.
        c.fill(lx, lyPx + 10, lx + lw, lyPx + 11, 0xFF000000 | rgb);
        c.text(label, lx + 3, lyPx + 1, 0xFFFFFFFF, true);
    }
}
