package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Game;

/**
 * Visual adjustments, layered on top of the vanilla options:
 * <ul>
 *   <li>a custom colour and width for the vanilla outline,</li>
 *   <li>the height of the fire overlay,</li>
 *   <li>clearing the water/lava fluid fog,</li>
 *   <li>a custom colour for the hit tint,</li>
 *   <li>the on-screen size of the item held in hand,</li>
 *   <li>hiding the hurt camera effect.</li>
 * </ul>
 */
public final class VisualsModule extends Module {

    /** Vanilla outline colour (alpha included). */
    public static final int VANILLA_OUTLINE = 0x66000000;

    /** Minecraft's stock red-overlay colour (alpha included) — the built-in default. */
    public static final int VANILLA_HIT = 0x4DFF0000;

    /** Custom outline colour, replacing the vanilla outline colour. */
    private final BoolSetting outline = setting(new BoolSetting("customOutline", true));
    private final ColorSetting outlineColor = setting(new ColorSetting("blockOutlineColor", 0xCC22C55E));

    /** Outline thickness, in screen pixels; only where the game supports it. */
    private final com.allavel.client.core.config.NumberSetting outlineWidth =
            AllavelClient.game().supports(Game.Feature.BLOCK_OUTLINE_WIDTH)
                    ? setting(new com.allavel.client.core.config.NumberSetting(
                    "outlineWidth", 2.5, 1.0, 8.0, 0.5, "px"))
                    : null;

    /** Height of the fire overlay as a percentage; lower values move it down. */
    private final com.allavel.client.core.config.NumberSetting fireHeight =
            setting(new com.allavel.client.core.config.NumberSetting(
                    "fireHeight", 60.0, 0.0, 100.0, 5.0, "%"));

    /** Pull the water/lava fog further out. */
    private final BoolSetting clearFog = setting(new BoolSetting("clearFluidFog", true));

    /** Custom colour for the hit tint. */
    private final BoolSetting customHit = setting(new BoolSetting("customHitColor", false));

    /**
     * The default equals VANILLA_HIT, so switching customHit on without picking a colour keeps the
     * stock tint.
     */
    private final ColorSetting hitColor = setting(new ColorSetting("hitColor", VANILLA_HIT));

    /** On-screen size of the item held in hand, as a percentage of vanilla. */
    private final com.allavel.client.core.config.NumberSetting itemScale =
            setting(new com.allavel.client.core.config.NumberSetting(
                    "heldItemScale", 100.0, 40.0, 100.0, 5.0, "%"));

    /** Suppress the hurt camera effect when taking damage. */
    private final BoolSetting noHurtCam = setting(new BoolSetting("noHurtCam", false));

    public VisualsModule() {
        super("visuals", Category.VISUAL, "visuals", false, null);
    }

    @Override public boolean beta() { return true; }

    /** Hit colour key last pushed to the platform; a change triggers a tint refresh. */
    private int appliedHitKey = VANILLA_HIT;

    @Override
    public void tick(Game game) {
        // Refreshes only when the key changes, so an idle tick costs one comparison. Turning the
        // module or customHit off yields VANILLA_HIT, which also triggers one refresh back to the
        // default.
        int key = hitColorKey();
        if (key != appliedHitKey) {
            appliedHitKey = key;
            AllavelClient.platform().refreshHitTint();
        }
    }

    /** Suppress the hurt camera effect. */
    public boolean noHurtCam() {
        return enabled() && noHurtCam.on();
    }

    /** Lowers the fire overlay by up to 0.4 as the height setting drops below 100%. */
    public float fireOffset(float original) {
        if (!enabled()) return original;
        // Worked example: a height of 60 lowers the overlay by (1 - 0.6) * 0.4 = 0.16. A height of
        // 100 gives 0, and 0 gives the full 0.4.
        double lower = (1.0 - fireHeight.get().doubleValue() / 100.0) * 0.4;
        return (float) (original - lower);
    }

    /** Held-item size multiplier; exactly {@code 1.0} when off. */
    public float heldItemScale() {
        return enabled() ? (float) (itemScale.get().doubleValue() / 100.0) : 1.0F;
    }

    /** Custom colour in place of the vanilla outline colour, or {@code originalArgb} untouched. */
    public int outlineColor(int originalArgb) {
        // Only the exact vanilla colour is swapped. Any other colour passes through unchanged, so
        // outlines drawn in other colours keep them.
        return enabled() && outline.on() && originalArgb == VANILLA_OUTLINE ? outlineColor.argb() : originalArgb;
    }

    /**
     * Thickness for an outline: the custom width on the two outline colours
     * we know are ours (vanilla, or the configured colour), the original
     * width otherwise.
     */
    public float outlineWidth(float originalWidth, int argbColor) {
        // outlineWidth is null when the game lacks BLOCK_OUTLINE_WIDTH, so unsupported games
        // always keep the original width.
        if (!enabled() || !outline.on() || outlineWidth == null) return originalWidth;
        // The configured colour is matched too, because an outline already swapped by
        // outlineColor(int) arrives carrying that colour.
        if (argbColor != VANILLA_OUTLINE && argbColor != outlineColor.argb()) return originalWidth;
        return outlineWidth.floatValue();
    }

    /**
     * The colour + alpha for the hit tint, or {@code null} when leaving the
     * default tint alone.
     */
    public Integer hitColor() {
        return enabled() && customHit.on() ? hitColor.argb() : null;
    }

    /** Stable identity of {@link #hitColor()} — {@link #VANILLA_HIT} for the default tint. */
    public int hitColorKey() {
        Integer c = hitColor();
        // Unboxed to int so callers compare values with != rather than Integer identities.
        return c == null ? VANILLA_HIT : c;
    }

    /**
     * Push the water/lava fog out. {@code startEnd} is {@code {start, end}};
     * singleplayer worlds get the larger distances.
     */
    public void fluidFog(boolean underLava, float[] startEnd) {
        if (!enabled() || !clearFog.on()) return;
        Game game = AllavelClient.game();
        boolean singleplayer = game.inWorld() && game.singleplayer();
        if (underLava) {
            float end = singleplayer ? 24.0F : AllavelClient.platform().lavaFogWithFireResistance();
            // min and max only ever widen the fog. A start or end the game already set further out
            // is kept.
            startEnd[0] = Math.min(startEnd[0], 0.0F);
            startEnd[1] = Math.max(startEnd[1], end);
        } else {
            float end = singleplayer ? 192.0F : 96.0F;
            // A negative start places the fog's beginning behind the camera.
            startEnd[0] = Math.min(startEnd[0], -8.0F);
            startEnd[1] = Math.max(startEnd[1], end);
        }
    }

    /**
     * Caps the fluid fog density: lava only in singleplayer, water lower in
     * singleplayer than in multiplayer.
     */
    public float fluidFogDensity(boolean underLava, float submersionPercentage) {
        if (!enabled() || !clearFog.on()) return submersionPercentage;
        Game game = AllavelClient.game();
        boolean singleplayer = game.inWorld() && game.singleplayer();
        // In multiplayer the lava density is passed through untouched.
        if (underLava) return singleplayer ? Math.min(submersionPercentage, 0.15F) : submersionPercentage;
        // The cap is 0.004 in singleplayer and 0.01 otherwise. min only lowers, never raises.
        return singleplayer ? Math.min(submersionPercentage, 1.0F / 250.0F)
                : Math.min(submersionPercentage, 1.0F / 100.0F);
    }
}
