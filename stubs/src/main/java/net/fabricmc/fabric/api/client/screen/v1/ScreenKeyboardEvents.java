// Stand-in for the Fabric API: the per-screen keyboard events; a key is allowed when every listener allows it.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {}

    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) {
        // The event is kept for the screen's life, whereas Fabric recreates it on each screen
        // init.
        if (screen.allowKeyPress == null) screen.allowKeyPress = new Event<>(l -> (s, key, scancode, modifiers) -> l.stream().allMatch(e -> e.allowKeyPress(s, key, scancode, modifiers)));
        return screen.allowKeyPress;
    }

    public interface AllowKeyPress { boolean allowKeyPress(class_437 screen, int key, int scancode, int modifiers); }
}
