/*
 * Records every key and mouse press and release the game reports. It keeps a set of held names and
 * two running press counts: one for all presses, one for presses made with no screen open.
 * KeyTrigger compares the in-game counts between its calls, and VanillaKeys asks isDown for mouse
 * buttons. While textInput reports a text field taking input, keyboard presses other than Shift
 * stay out of both the set and the counts.
 */
package com.allavel.client.input;

import com.allavel.client.AllavelClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Physical key and mouse-button state by key name ("key.keyboard.c", "key.mouse.4"), fed by every
 * press and release the game sees, with a running press count per name.
 */
public final class Keys {

    private static final String UNBOUND = "key.keyboard.unknown";

    /**
     * The names currently held.
     */
    private static final Set<String> down = new HashSet<>();
    private static final Map<String, Integer> presses = new HashMap<>();
    /** Presses made with no screen open. */
    private static final Map<String, Integer> inGame = new HashMap<>();
    /** Set while a text field takes typed input. */
    private static boolean typing;

    private Keys() {}

    /** A press or release of a key or mouse button. */
    public static void onInput(String name, boolean pressed) {
        // Keys the game cannot name all report the unbound name; they count for nothing.
        if (name == null || UNBOUND.equals(name)) return;
        if (!pressed) {
            // Releases apply even while typing, so a key pressed before a text field opened is not
            // left down.
            down.remove(name);
            return;
        }
        // A key typed into a text field is no module key press; Shift still counts for shift-clicks.
        if (typing && name.startsWith("key.keyboard.") && !name.endsWith(".shift")) return;
        down.add(name);
        presses.merge(name, 1, Integer::sum);
        // A press counts as in-game only if no screen is open at the moment of the press.
        if (AllavelClient.platform().currentScreen() == null) inGame.merge(name, 1, Integer::sum);
    }

    /** Told by the platform whenever a text field starts or stops wanting typed input. */
    public static void textInput(boolean on) {
        typing = on;
    }

    /** Whether the key is physically down; false for null and the unbound name. */
    public static boolean isDown(String name) {
        return name != null && down.contains(name);
    }

    /** Whether a module key counts as held, latched by the key toggles module when it latches them. */
    public static boolean held(String name) {
        return AllavelClient.modules().keyToggles.held(name);
    }

    public static boolean isShiftDown() {
        // Either Shift key counts.
        return isDown("key.keyboard.left.shift") || isDown("key.keyboard.right.shift");
    }

    /** Presses of the key so far, screen open or not. */
    public static int pressCount(String name) {
        // A name never pressed counts 0.
        return name == null ? 0 : presses.getOrDefault(name, 0);
    }

    /** Presses of the key so far made with no screen open. */
    public static int inGamePressCount(String name) {
        return name == null ? 0 : inGame.getOrDefault(name, 0);
    }
}
