/*
 * The fixed set of bindings that Game's key methods accept; ToggleSprintModule works only with
 * SPRINT.
 */
package com.allavel.client.platform;

/** The game's own key bindings; the names are part of saved setting ids. */
public enum VanillaKey {
    FORWARD, BACK, LEFT, RIGHT, JUMP, SNEAK, SPRINT, ATTACK, USE, SCREENSHOT, PLAYER_LIST
}
