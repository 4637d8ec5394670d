/*
 * Wraps a stack's game handle with the count and durability numbers; all fields are final and set
 * once.
 */
package com.allavel.client.platform;

/** A non-empty item stack: the game's stack handle plus its count and durability. */
public final class ItemView {
    public final Object stack;
    public final int count;
    /** 0 for items that cannot be damaged. */
    public final int maxDamage;
    public final int damage;

    public ItemView(Object stack, int count, int maxDamage, int damage) {
        this.stack = stack;
        this.count = count;
        this.maxDamage = maxDamage;
        this.damage = damage;
    }

    public boolean damageable() {
        // Check this before comparing damage with maxDamage; with a maxDamage of 0, damage /
        // maxDamage would divide by zero.
        return maxDamage > 0;
    }
}
