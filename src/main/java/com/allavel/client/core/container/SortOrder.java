/*
 * Lists the orders SortJob can sort by and maps a stored setting string back to one of them.
 */
package com.allavel.client.core.container;

/** How {@link SortJob} orders the items; {@link #id} is the {@code sortOrder} choice value. */
public enum SortOrder {
    /** By creative tab, then registry id. */
    CATEGORY("sortCategory"),
    /** By display name. */
    NAME("sortName"),
    /** Largest total amount first. */
    AMOUNT("sortAmount");

    public final String id;

    SortOrder(String id) {
        this.id = id;
    }

    public static SortOrder of(String id) {
        for (SortOrder o : values()) {
            // A null or unknown id matches no order here, because equals is called on each order's
            // own id.
            if (o.id.equals(id)) return o;
        }
        // Unknown ids fall back to the setting's default.
        return CATEGORY;
    }
}
