/*
 * Carries the sidebar scoreboard as a title plus two parallel lists filled through add.
 */
package com.allavel.client.platform;

import java.util.ArrayList;
import java.util.List;

/** The sidebar scoreboard: its title and rows top-down, as the game's text objects. */
public final class SidebarView {
    public final Object title;
    /** Row names and scores, same index per row. */
    public final List<Object> names = new ArrayList<>();
    public final List<Object> scores = new ArrayList<>();

    public SidebarView(Object title) {
        this.title = title;
    }

    /**
     * Appends to both lists together, so index i of names pairs with index i of scores while the
     * lists are changed only here.
     */
    public void add(Object name, Object score) {
        names.add(name);
        scores.add(score);
    }
}
