/*
 * Base of every feature module. Each module owns the ModuleState the config saves, registers its
 * settings into it and handles enabling. setEnabled is the one path for changing the enabled flag:
 * it writes the state, marks the config dirty, then calls onToggle. The tick hooks run for every
 * module whether enabled or not, so subclasses check enabled themselves.
 */
package com.allavel.client.module;

import com.allavel.client.AllavelClient;
import com.allavel.client.config.ConfigManager;
import com.allavel.client.core.config.ModuleState;
import com.allavel.client.core.config.Setting;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.T;

/**
 * A feature the menu lists: an id, a category, an icon and a saved {@link ModuleState} holding the
 * enabled flag, the settings in registration order and, for HUD modules, the placement.
 */
public abstract class Module {

    private final String id;
    private final Category category;
    private final String icon;
    private final ModuleState state;

    /** {@code placement} is the default HUD placement, or null for a module without one. */
    protected Module(String id, Category category, String icon, boolean defaultEnabled, HudPlacement placement) {
        this.id = id;
        this.category = category;
        this.icon = icon;
        // A null placement gives a state without one, as for modules that draw no panel.
        this.state = new ModuleState(id, defaultEnabled, placement);
    }

    /** Registers a setting (display order is registration order) and returns it. */
    protected <S extends Setting<?>> S setting(S s) {
        // Settings are registered from field initialisers, which run inside the subclass
        // constructor, so every setting is in the state before the module is used.
        state.add(s);
        return s;
    }

    public String id() { return id; }
    public Category category() { return category; }
    public String icon() { return icon; }
    public ModuleState state() { return state; }

    public String name() {
        // The name and description come from translation keys built from the id, the description's
        // ending in ".desc".
        return T.tr(AllavelClient.MOD_ID + ".module." + id);
    }

    public String description() {
        return T.tr(AllavelClient.MOD_ID + ".module." + id + ".desc");
    }

    public boolean enabled() {
        return state.enabled();
    }

    /** A change calls {@link #onToggle} and is saved like a setting change. */
    public void setEnabled(boolean enabled) {
        // Setting the current value does nothing: there is no save and no onToggle.
        if (enabled == state.enabled()) return;
        state.setEnabled(enabled);
        ConfigManager.markDirty();
        // onToggle runs after the state changed, so enabled() already reports the new value inside
        // it.
        onToggle(enabled);
    }

    public void toggle() {
        setEnabled(!enabled());
    }

    /** Runs after each change of the enabled flag. */
    protected void onToggle(boolean enabled) {}

    /** Every client tick start, enabled or not. */
    public void preTick(Game game) {}

    /** Every client tick end, enabled or not. */
    public void tick(Game game) {}

    public boolean beta() { return false; }

    /** The label of the settings page's action button, or null for none. */
    public String actionLabel() { return null; }

    public void action(Object parentScreen) {}
}
