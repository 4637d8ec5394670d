/*
 * Detaches the camera while the bound key is held, or after a press in toggle mode, as long as the
 * fair-play policy allows it. start copies the player's yaw and pitch into the camera angles and
 * switches to camera mode 1. onTurn then moves those angles instead of the player's, and cameraYaw
 * and cameraPitch hand them to the caller. On release, stop either restores the view at once or
 * eases back over RETURN_MS, and finishReturn then restores the saved camera mode.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.feature.FairPlayManager;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.input.Keys;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Game;

/** Hold a key to detach the camera and look around while the player keeps facing their path. */
public final class FreelookModule extends com.allavel.client.module.Module {

    private static final long RETURN_MS = 180;

    private final KeySetting key = setting(new KeySetting("freelookKey", "key.keyboard.left.alt"));
    private final ChoiceSetting mode = setting(new ChoiceSetting("freelookMode", "hold", "hold", "toggle"));
    private final BoolSetting smoothReturn = setting(new BoolSetting("smoothReturn", true));
    private final BoolSetting invertPitch = setting(new BoolSetting("invertPitch", false));

    private final KeyTrigger trigger = new KeyTrigger(key);

    /**
     * active means the camera is following its own angles; returning means it is easing back after
     * release.
     */
    private boolean active;
    private boolean toggled;
    private boolean returning;
    private long returnStart;
    private float yaw;
    private float pitch;
    private float returnFromYaw;
    private float returnFromPitch;
    /**
     * -1 marks that no camera mode is saved.
     */
    private int savedCameraMode = -1;
    private boolean blockedLogged;

    public FreelookModule() {
        super("freelook", Category.GAMEPLAY, "freelook", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    @Override
    protected void onToggle(boolean enabled) {
        if (!enabled) stop(AllavelClient.game(), false);
    }

    private boolean allowed() {
        return FairPlayManager.policy().freelookAllowed();
    }

    @Override
    public void tick(Game game) {
        // The trigger is polled before any early return, so it is read on every tick.
        boolean pressed = trigger.pressed();
        if (!enabled() || !game.hasPlayer()) {
            if (active || returning) stop(game, false);
            toggled = false;
            return;
        }
        if (!allowed()) {
            if (active || returning) stop(game, false);
            toggled = false;
            // blockedLogged limits logging to one line per blocked stretch; it is cleared once
            // freelook is allowed again.
            if ((pressed || Keys.isDown(key.name())) && !blockedLogged) {
                blockedLogged = true;
                AllavelClient.LOGGER.info("Freelook is disabled on this server ({})", FairPlayManager.policy());
            }
            return;
        }
        blockedLogged = false;

        boolean want;
        if (mode.is("toggle")) {
            if (pressed) toggled = !toggled;
            want = toggled;
        } else {
            // Hold mode also requires that no screen is open, so opening a screen ends freelook.
            want = Keys.held(key.name()) && AllavelClient.platform().currentScreen() == null;
        }

        if (want && !active) start(game);
        else if (!want && active) stop(game, smoothReturn.on() && !AllavelClient.modules().general.reducedMotion());

        // The eased return ends once RETURN_MS has passed, and the saved camera mode is then
        // restored.
        if (returning && System.currentTimeMillis() - returnStart >= RETURN_MS) finishReturn(game);
    }

    private void start(Game game) {
        active = true;
        returning = false;
        yaw = game.yaw();
        pitch = game.pitch();
        // The mode is captured only when none is saved, so restarting during a return keeps the
        // mode from before the first start.
        if (savedCameraMode < 0) savedCameraMode = game.cameraMode();
        if (game.cameraMode() != 1) game.setCameraMode(1); // third-person back
    }

    private void stop(Game game, boolean smooth) {
        active = false;
        if (smooth && game.hasPlayer()) {
            returning = true;
            returnStart = System.currentTimeMillis();
            returnFromYaw = yaw;
            returnFromPitch = pitch;
        } else {
            // A stop that is not smooth, or one with no player, restores the camera mode
            // immediately.
            finishReturn(game);
        }
    }

    private void finishReturn(Game game) {
        returning = false;
        if (savedCameraMode >= 0) game.setCameraMode(savedCameraMode);
        savedCameraMode = -1;
    }

    public boolean active() {
        return active;
    }

    /** True while the camera is detached (held, toggled, or easing back). */
    public boolean cameraDetached() {
        return active || returning;
    }

    /** Mouse turn while active. Returns true when the turn was consumed and must not reach the player. */
    public boolean onTurn(double yawDelta, double pitchDelta) {
        // Returning false lets the turn reach the player as usual.
        if (!active) return false;
        yaw += (float) yawDelta;
        pitch += (float) (invertPitch.on() ? -pitchDelta : pitchDelta);
        // Pitch is clamped to ±90 degrees so the camera cannot flip over.
        pitch = Math.max(-90f, Math.min(90f, pitch));
        return true;
    }

    /** Eased progress of the smooth return, in {@code [0,1]}. */
    private float returnProgress() {
        // t rises linearly from 0 to 1 over RETURN_MS, and 1−(1−t)³ eases it out. At 90 ms, t =
        // 0.5 and the progress is 0.875.
        double t = Math.min(1, (System.currentTimeMillis() - returnStart) / (double) RETURN_MS);
        return (float) (1 - Math.pow(1 - t, 3));
    }

    public float cameraYaw(float original) {
        if (active) return yaw;
        // Yaw uses the wrapping lerp so it turns the short way around. Pitch below is interpolated
        // linearly because it stays within ±90.
        if (returning) return lerpAngle(returnFromYaw, original, returnProgress());
        return original;
    }

    public float cameraPitch(float original) {
        if (active) return pitch;
        if (returning) return returnFromPitch + (original - returnFromPitch) * returnProgress();
        return original;
    }

    private static float lerpAngle(float from, float to, float t) {
        // Java's % keeps the sign, so adding 540 first makes the value positive; the result is the
        // signed shortest difference in [-180,180). For example, from 350 to 10: −340 % 360 =
        // −340, +540 = 200, %360 = 200, −180 = 20.
        float diff = (((to - from) % 360f) + 540f) % 360f - 180f;
        return from + diff * t;
    }
}
