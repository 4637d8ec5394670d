/*
 * Describes an open slot screen for container features: its layout rectangles, slot contents as
 * ItemSnap, and the clicks that move items. The two defaults turn the slot order given in the
 * class comment into offsets.
 */
package com.allavel.client.platform;

import com.allavel.client.core.container.ItemSnap;

import java.util.List;

/**
 * An open inventory or chest-like screen. Container slots come first, the player's 36 main and
 * hotbar slots follow; on the inventory screen the main inventory starts at slot 9.
 */
public interface ContainerView {
    int left();
    int top();
    int imageWidth();
    int imageHeight();
    int screenWidth();
    int screenHeight();
    int[] titleRect();
    /** Null on the inventory screen. */
    int[] inventoryLabelRect();
    List<int[]> widgetRects();
    boolean recipeBookCovers();

    boolean inventoryScreen();
    int totalSlots();
    boolean hasItem(int slot);
    ItemSnap item(int slot);
    ItemSnap[] items();
    ItemSnap cursor();

    void quickMove(int slot);
    void leftClick(int slot);
    void close();
    void ignoreNextRelease();

    boolean stillOpen();
    boolean menuOpen();

    /** Slots of the container itself, before the player's. */
    default int containerSlots() {
        // A chest screen with 63 slots gives 63 - 36 = 27; the inventory screen has none.
        return inventoryScreen() ? 0 : totalSlots() - 36;
    }

    /** First slot of the player's main inventory. */
    default int mainStart() {
        // For that chest this is 27, right after its own slots; on the inventory screen it is 9.
        return inventoryScreen() ? 9 : containerSlots();
    }
}
