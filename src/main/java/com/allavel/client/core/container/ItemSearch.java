/*
 * Normalises a search query once, trimmed and lower-cased in the root locale, then tests item
 * names and registry ids against it as a case-insensitive substring.
 */
package com.allavel.client.core.container;

import java.util.Locale;

/** A container-search query: case-insensitive text found in an item's name or registry id. */
public final class ItemSearch {

    private final String query;

    public ItemSearch(String query) {
        this.query = query.trim().toLowerCase(Locale.ROOT);
    }

    /** A blank query matches nothing and shows nothing. */
    public boolean empty() {
        return query.isEmpty();
    }

    public boolean matches(String name, String id) {
        return !empty() && (contains(name) || contains(id));
    }

    private boolean contains(String s) {
        // A null name or id fails on its own, so the other field can still match.
        return s != null && s.toLowerCase(Locale.ROOT).contains(query);
    }
}
