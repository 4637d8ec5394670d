/*
 * Pairs an item to show as the icon with the total count, as Game.countItems returns it for a
 * kind.
 */
package com.allavel.client.platform;

/** How many of a kind of item the player carries, with an icon for the kind. */
public final class ItemCount {
    public final ItemView icon;
    public final int total;

    public ItemCount(ItemView icon, int total) {
        this.icon = icon;
        this.total = total;
    }
}
