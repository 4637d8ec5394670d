package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.util.ZoomMath;
import com.allavel.client.input.Keys;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Game;

/**
 * Zoom: hold a keybind to narrow the FOV, scroll to adjust the zoom level,
 * smooth in/out transitions, and the cinematic smooth-camera sweep.
 */
public final class ZoomModule extends Module {

    private static final double MIN_ZOOM = 1.5;
    private static final double MAX_ZOOM = 50.0;
    private static final double SMOOTH_SPEED = 14.0;   // interpolation rate (1/s)

    private final KeySetting key = setting(new KeySetting("key", "key.keyboard.c"));
    private final NumberSetting factor = setting(new NumberSetting("factor", 4.0, 1.5, 10.0, 0.5, "x"));
    private final BoolSetting smooth = setting(new BoolSetting("smooth", true));
    private final BoolSetting scroll = setting(new BoolSetting("scroll", true));
    private final BoolSetting cinematic = setting(new BoolSetting("cinematic", false));
    private final BoolSetting reduceSensitivity = setting(new BoolSetting("reduceSensitivity", true));

    private boolean active;
    private double target = 1.0;
    private double current = 1.0;
    /**
     * Set at construction. The first update's dt is capped by the 0.25 s limit below.
     */
    private long lastFrame = System.nanoTime();
    private Boolean savedSmoothCamera;

    public ZoomModule() {
        super("zoom", Category.GAMEPLAY, "zoom", true, null);
    }

    /** Advance the zoom animation and drive the keybind. Called on tick and on each FOV query. */
    private void update() {
        Game game = AllavelClient.game();
        // Any open screen counts as releasing the key, ending the zoom.
        boolean down = enabled() && game.hasPlayer()
                && AllavelClient.platform().currentScreen() == null
                && Keys.held(key.name());

        boolean reducedMotion = AllavelClient.modules().general.reducedMotion();

        // Press and release are detected as edges, so target is reset only on a press and scroll
        // changes last while the key is held.
        if (down && !active) {
            target = factor.get().doubleValue();
            if (cinematic.on() && !reducedMotion) {
                // The smooth-camera state is saved only when cinematic takes effect. It is
                // restored on release even if cinematic was switched off mid-hold.
                savedSmoothCamera = game.smoothCamera();
                game.setSmoothCamera(true);
            }
        } else if (!down && active) {
            target = 1.0;
            if (savedSmoothCamera != null) {
                game.setSmoothCamera(savedSmoothCamera);
                savedSmoothCamera = null;
            }
        }
        active = down;

        long now = System.nanoTime();
        // dt covers the time since the last tick or FOV query. The cap stops a long stall from
        // jumping the animation.
        double dt = Math.min(0.25, (now - lastFrame) / 1e9);
        lastFrame = now;

        current = (smooth.on() && !reducedMotion)
                ? ZoomMath.approach(current, target, dt, SMOOTH_SPEED)
                : target;
    }

    @Override
    public void tick(Game game) {
        update();
    }

    /** Apply the current zoom level to a base FOV. */
    public double modifyFov(double baseFov) {
        update();
        // The tolerance treats an animation that has not quite reached 1.0 as no zoom. Worked
        // example: a zoom of 4 turns a base of 70 into 17.5.
        return current <= 1.0001 ? baseFov : baseFov / current;
    }

    /** Scale mouse sensitivity to the current zoom level. */
    public double modifySensitivity(double baseSensitivity) {
        // There is no enabled() check. current eases back to 1 once disabled, because target
        // resets.
        return reduceSensitivity.on() && current > 1.0001
                ? ZoomMath.sensitivityForZoom(baseSensitivity, current)
                : baseSensitivity;
    }

    /** Handle scroll input while the zoom key is held. Returns true to consume. */
    public boolean onScroll(double amount) {
        // When zoom is not held, the scroll is left for normal handling.
        if (!active || !scroll.on() || amount == 0) {
            return false;
        }
        // The bounds 1.5–50 reach well past the factor setting's 1.5–10.
        target = ZoomMath.scroll(target, Math.signum(amount), MIN_ZOOM, MAX_ZOOM);
        return true;
    }
}
