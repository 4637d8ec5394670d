package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.container.MouseTweaks;
import com.allavel.client.input.Keys;
import com.allavel.client.module.Category;
import com.allavel.client.platform.LoaderEnv;
import com.allavel.client.platform.TweakView;
import com.allavel.client.ui.T;

/**
 * Mouse Tweaks style container gestures: right-button drag placing, left-button
 * tweaks with and without a held item, and moving items with the mouse wheel.
 * Stays off while the Mouse Tweaks mod itself is installed. On by default.
 */
public final class MouseTweaksModule extends com.allavel.client.module.Module {
    /** The id of the Mouse Tweaks mod this module yields to. */
    public static final String MOD_ID = "mousetweaks";

    /**
     * Each gesture has its own switch; all four start on.
     */
    private final BoolSetting rmb = setting(new BoolSetting("rmbTweak", true));
    private final BoolSetting lmbWithItem = setting(new BoolSetting("lmbTweakWithItem", true));
    private final BoolSetting lmbWithoutItem = setting(new BoolSetting("lmbTweakWithoutItem", true));
    private final BoolSetting wheel = setting(new BoolSetting("wheelTweak", true));
    private final ChoiceSetting order = setting(new ChoiceSetting("wheelSearchOrder",
            MouseTweaks.SearchOrder.LAST_TO_FIRST.id,
            MouseTweaks.SearchOrder.LAST_TO_FIRST.id, MouseTweaks.SearchOrder.FIRST_TO_LAST.id));
    private final ChoiceSetting direction = setting(new ChoiceSetting("wheelScrollDirection",
            MouseTweaks.Direction.NORMAL.id,
            MouseTweaks.Direction.NORMAL.id, MouseTweaks.Direction.INVERTED.id,
            MouseTweaks.Direction.POSITION_AWARE.id, MouseTweaks.Direction.POSITION_AWARE_INVERTED.id));
    private final ChoiceSetting scaling = setting(new ChoiceSetting("scrollItemScaling",
            MouseTweaks.Scaling.PROPORTIONAL.id,
            MouseTweaks.Scaling.PROPORTIONAL.id, MouseTweaks.Scaling.ALWAYS_ONE.id));

    /** The gesture engine; reset whenever a different screen opens. */
    private final MouseTweaks tweaks = new MouseTweaks();

    /** The screen the current view belongs to. */
    private Object viewScreen;
    private TweakView view;

    /** Whether Mouse Tweaks is installed, looked up once and cached. */
    private Boolean otherMod;
    /** The screen a skip reason was already reported for, so it logs once, not per event. */
    private Object skipLogged;

    /**
     * On by default, unlike the beta modules.
     */
    public MouseTweaksModule() {
        super("mousetweaks", Category.GAMEPLAY, "cps", true, null);
    }

    /** An installed Mouse Tweaks owns these gestures; keeping ours off avoids
        double moves. */
    public boolean yieldsToMouseTweaks() {
        // A null Boolean means not looked up yet; true or false is final for the session.
        if (otherMod == null) {
            boolean loaded;
            try {
                loaded = LoaderEnv.get().isModLoaded(MOD_ID);
            } catch (RuntimeException probe) {
                // A failed probe counts as not installed, so our gestures stay available.
                loaded = false;
            }
            // Cached even when false, so the loader is asked once and the info line logs at most
            // once.
            otherMod = loaded;
            if (loaded) {
                AllavelClient.LOGGER.info(
                        "Allavel Client: Mouse Tweaks (" + MOD_ID + ") is installed; "
                        + "the Mouse Tweaks module stays off");
            }
        }
        return otherMod;
    }

    @Override
    public String description() {
        // While yielding, the panel explains why the module does nothing instead of showing the
        // usual text.
        return yieldsToMouseTweaks()
                ? T.tr("enzonicclient.module.mousetweaks.desc_yield")
                : super.description();
    }

    @Override
    protected void onToggle(boolean enabled) {
        // Toggling either way drops any half-finished gesture so it cannot resume later.
        tweaks.reset();
    }

    /**
     * Built fresh on every event, so a setting edit applies from the next press, drag or scroll.
     */
    private MouseTweaks.Settings settings() {
        return new MouseTweaks.Settings(rmb.on(), lmbWithItem.on(), lmbWithoutItem.on(),
                wheel.on(), MouseTweaks.SearchOrder.of(order.get()),
                MouseTweaks.Direction.of(direction.get()), MouseTweaks.Scaling.of(scaling.get()));
    }

    /**
     * The gesture view for this screen, or null when the tweaks do not apply:
     * module off, client not ready, Mouse Tweaks installed, no view for the
     * screen, the view closed or covered, or the containers module busy.
     */
    public TweakView viewOf(Object screen) {
        // These checks come before the screen swap, so a refused event never replaces the cached
        // view or resets the engine.
        if (!enabled() || !AllavelClient.isReady() || screen == null || yieldsToMouseTweaks()) {
            return null;
        }
        // Identity, not equals: the same screen object keeps its view and the gesture in progress.
        if (screen != viewScreen) {
            // A new screen: every latch of the old one is for a menu that is gone.
            viewScreen = screen;
            view = AllavelClient.platform().tweakView(screen);
            tweaks.reset();
        }
        // Re-checked on every event, even for the same screen, because open, covered and busy can
        // change while it stays up.
        if (view == null || !view.stillOpen() || view.covered()
                || AllavelClient.modules().containers.busy()) {
            logSkip(screen);
            return null;
        }
        return view;
    }

    /**
     * Tells why a screen got no view. Logged once per screen, not per event.
     */
    private void logSkip(Object screen) {
        // Compared by identity and never cleared, so a screen skipped for several reasons still
        // logs only the first time.
        if (screen == skipLogged) {
            return;
        }
        skipLogged = screen;
        AllavelClient.LOGGER.info(
                "Allavel Client: Mouse Tweaks skips {}: view={} open={} covered={} busy={}",
                screen.getClass().getSimpleName(), view != null,
                view != null && view.stillOpen(), view != null && view.covered(),
                AllavelClient.modules().containers.busy());
    }

    /** A mouse press on the screen. */
    public void press(Object screen, double mouseX, double mouseY, int button) {
        TweakView v = viewOf(screen);
        if (v != null) {
            tweaks.press(v, v.slotAt(mouseX, mouseY), button, settings());
        }
    }

    /** A mouse drag on the screen, with the shift state. */
    public void drag(Object screen, double mouseX, double mouseY, int button) {
        TweakView v = viewOf(screen);
        if (v != null) {
            tweaks.drag(v, v.slotAt(mouseX, mouseY), button, Keys.isShiftDown(), settings());
        }
    }

    /** Drops the gesture in progress. */
    public void resetGesture() {
        tweaks.reset();
    }

    /** A mouse release: ends the held button's gesture. */
    public void release(int button) {
        // Does not go through viewOf, so a button released after the view closed or the module was
        // turned off still ends its gesture.
        tweaks.release(button);
    }

    /** A wheel turn; returns whether it is handled and the client scroll must be eaten. */
    public boolean scroll(Object screen, double mouseX, double mouseY, double amount) {
        TweakView v = viewOf(screen);
        // No view means unhandled, and the client's own scroll goes ahead.
        return v != null && tweaks.scroll(v, v.slotAt(mouseX, mouseY), amount, settings());
    }

    /** Clicks counted by the gesture engine. */
    public int clicks() {
        return tweaks.clicks();
    }
}
