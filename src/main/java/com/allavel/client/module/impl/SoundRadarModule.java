package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.hud.Palette;
import com.allavel.client.core.info.SoundRadar;
import com.allavel.client.feature.FairPlayManager;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;

import java.util.Collections;
import java.util.List;

/**
 * Chevrons around the screen centre pointing at nearby sounds, with optional labels.
 *
 * <p>Bearings are taken from the camera pose. Nothing is recorded or shown while the
 * server's fair-play policy disallows sound indicators.
 */
public final class SoundRadarModule extends com.allavel.client.module.Module {

    /**
     * Range in metres, 4 to 48, default 16. It also scales the fade in render().
     */
    private final NumberSetting range = setting(new NumberSetting("soundRange", 16, 4, 48, 1, "m"));
    private final NumberSetting radius = setting(new NumberSetting("soundRadius", 36, 20, 100, 2, "px"));
    private final ChoiceSetting filter = setting(new ChoiceSetting("soundFilter", "all", "all", "danger"));
    private final BoolSetting labels = setting(new BoolSetting("soundLabels", true));

    private final SoundRadar radar = new SoundRadar();
    /** Have we attached our listener yet — done lazily on the first enabled tick. */
    private boolean listening;
    /** Whether the block was already logged, so it is logged once rather than every tick. */
    private boolean blockedLogged;

    public SoundRadarModule() {
        super("soundradar", Category.VISUAL, "ping", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    /** Whether the server's fair-play policy allows sound indicators. */
    private static boolean allowed() {
        return FairPlayManager.policy().soundsAllowed();
    }

    @Override
    protected void onToggle(boolean enabled) {
        radar.clear();
    }

    @Override
    public void tick(Game game) {
        if (!enabled()) return;
        // Tried on every enabled tick until listenSounds() reports success.
        if (!listening) listening = AllavelClient.platform().listenSounds();
        if (!game.inWorld()) {
            radar.clear();
        }
        // Cleared on every tick while disallowed, so sounds recorded before the policy applied are
        // never shown.
        if (!allowed()) {
            radar.clear();
            if (game.inWorld() && !blockedLogged) {
                blockedLogged = true;
                AllavelClient.LOGGER.info("Sound indicators are disabled on this server ({})",
                        FairPlayManager.policy());
            }
        } else {
            // Reset so the next time sounds are blocked gets logged again.
            blockedLogged = false;
        }
    }

    /** Records a heard sound; without a label, the kind's translated name is used. */
    public void onSound(double x, double y, double z, SoundRadar.Kind kind, String label) {
        // The policy is checked here too, so nothing is recorded between ticks.
        if (!enabled() || !allowed()) return;
        radar.add(x, y, z,
                label != null ? label : T.tr("enzonicclient.sound." + kind.id()),
                kind, System.currentTimeMillis());
    }

    private static int color(SoundRadar.Kind kind) {
        // Palette roles where one exists, so recolouring the palette applies here too.
        Palette p = AllavelClient.modules().general.colors();
        return switch (kind) {
            case HOSTILE -> p.pick(Palette.Role.HOSTILE, 0xFFFF5555);
            case EXPLOSION -> p.pick(Palette.Role.CAUTION, 0xFFFFAA00);
            case PLAYER -> p.pick(Palette.Role.PLAYER, 0xFFFFFFFF);
            case FOOTSTEPS -> 0xFFE0E0E0;
            default -> 0xFFB0B0B0;
        };
    }

    /** The indicators to draw now; empty when off, disallowed or without a player. */
    public List<SoundRadar.Indicator> visible() {
        Game game = AllavelClient.game();
        if (!enabled() || !allowed() || !game.hasPlayer()) return Collections.emptyList();

        // The first four pose values go to the radar as they are.
        double[] cam = game.cameraPose();
        return radar.indicators(cam[0], cam[1], cam[2], cam[3],
                System.currentTimeMillis(), range.get(),
                filter.is("danger"));
    }

    public void render(Canvas c) {
        List<SoundRadar.Indicator> list = visible();
        if (list.isEmpty()) return;

        int cx = c.width() / 2, cy = c.height() / 2;
        int r = radius.intValue();

        c.nextLayer();
        for (SoundRadar.Indicator s : list) {
            int rgb = color(s.kind);
            // Stronger when near, never below 35%.
            double strength = Math.max(0.35, 1 - s.distance / range.get());
            int alpha = (int) Math.round(255 * s.alpha * strength);
            // Fades too faint to see are skipped. s.alpha 0.05 at strength 0.35 gives 255 *
            // 0.0175, which rounds to 4.
            if (alpha < 8) continue;
            int col = (alpha << 24) | (rgb & 0xFFFFFF);
            // Black shadow at two thirds of the chevron alpha: 255 becomes 170.
            int shadow = (alpha * 2 / 3) << 24;

            // A chevron pointing at the source, rotated to its bearing and moved out to the radius.
            c.push();
            c.translate(cx, cy);
            // The angle is in degrees, since the label code converts it with toRadians. After
            // this, moving to negative y points along the bearing.
            c.rotate((float) s.angle);
            c.translate(0, -r);
            // Shadow first, a pixel offset, then the colour.
            chevron(c, shadow, 1);
            chevron(c, col, 0);
            c.pop();

            if (labels.on()) {
                // A little outside the chevron, along the same bearing.
                double rad = Math.toRadians(s.angle);
                int lr = r + 12;
                // sin for x and -cos for y, so 0° is straight above centre and 90° is to the
                // right. With r = 36 and 90°, lx = cx + 48 and ly = cy.
                int lx = cx + (int) Math.round(Math.sin(rad) * lr);
                int ly = cy - (int) Math.round(Math.cos(rad) * lr);
                String label = Draw.ellipsize(s.label, 90);
                // Sounds well above or below get that said in the label.
                if (Math.abs(s.above) >= 3) {
                    label = T.tr(s.above > 0 ? "enzonicclient.sound.above"
                            : "enzonicclient.sound.below", label);
                }
                int tw = Draw.textWidth(label);
                // The backing is 10 px tall at half the chevron alpha.
                c.fill(lx - tw / 2 - 2, ly - 5, lx + tw / 2 + 2, ly + 5, (alpha / 2) << 24);
                c.text(label, lx - tw / 2, ly - 4, Draw.textAlpha(col), false);
            }
        }
    }

    /** A five-row triangle with its point away from the screen centre. */
    private static void chevron(Canvas c, int argb, int offset) {
        for (int row = 0; row < 5; row++) {
            int half = row + 1;
            // Row n spans 2n + 3 px: 3 px at row 0 up to 11 px at row 4. Row 0 is the tip, on the
            // side away from the centre.
            c.fill(-half + offset, row + offset, half + 1 + offset, row + 1 + offset, argb);
        }
    }
}
