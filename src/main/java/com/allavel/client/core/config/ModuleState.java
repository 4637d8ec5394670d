/*
 * Groups what is saved for one module: ConfigFile reads and writes the enabled flag, the settings
 * through settings(), and the placement, which it updates in place with copyFrom. A separate
 * default placement is kept, so resetPlacement can restore it without swapping the live object
 * that placement() hands out.
 */
package com.allavel.client.core.config;

import com.allavel.client.core.hud.HudPlacement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The persisted unit of a module (or of General): its id, enabled flag, settings in registration
 * order and, for HUD widgets, a placement that is updated in place.
 */
public final class ModuleState {
    private final String id;
    private boolean enabled;
    private final List<Setting<?>> settings = new ArrayList<>();
    private final HudPlacement defaultPlacement;
    private final HudPlacement placement;

    /** {@code defaultPlacement} is null for a state without a placement. */
    public ModuleState(String id, boolean enabled, HudPlacement defaultPlacement) {
        this.id = id;
        this.enabled = enabled;
        this.defaultPlacement = defaultPlacement;
        // The copy keeps later changes to the live placement from reaching defaultPlacement, and
        // callers of placement() see the same object across loads and resets.
        this.placement = defaultPlacement == null ? null : defaultPlacement.copy();
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Registers a setting; registration order is display order. */
    public <S extends Setting<?>> S add(S setting) {
        // Duplicate keys are not checked here.
        settings.add(setting);
        return setting;
    }

    public List<Setting<?>> settings() {
        // A read-only view of the live list, so settings added later also show up in it.
        return Collections.unmodifiableList(settings);
    }

    /** The live placement, or null when the state has none. */
    public HudPlacement placement() {
        return placement;
    }

    public void resetSettings() {
        // Restores setting values only; the enabled flag and the placement stay as they are.
        for (Setting<?> s : settings) s.reset();
    }

    public void resetPlacement() {
        if (placement != null) placement.copyFrom(defaultPlacement);
    }
}
