/*
 * Three rows of three pin points; renaming a constant changes its stored form and breaks files
 * already written.
 */
package com.allavel.client.core.hud;

/**
 * The nine screen points a HUD widget is pinned to. The names are the stored form in the config
 * and profile files.
 */
public enum Anchor {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    CENTER_LEFT, CENTER, CENTER_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
