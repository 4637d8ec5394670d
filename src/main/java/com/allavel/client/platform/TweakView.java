/*
 * Adds to MouseTweaks.Menu what slot-screen gestures need: hit-testing a point to a slot, a slot's
 * centre, and its item.
 */
package com.allavel.client.platform;

import com.allavel.client.core.container.MouseTweaks;

/** A slot screen as mouse gestures and the search overlay see it. */
public interface TweakView extends MouseTweaks.Menu {
    /** The slot under the point, or -1. */
    int slotAt(double x, double y);
    int[] slotCenter(int slot);
    boolean stillOpen();
    boolean covered();
    ItemView view(int slot);
}
