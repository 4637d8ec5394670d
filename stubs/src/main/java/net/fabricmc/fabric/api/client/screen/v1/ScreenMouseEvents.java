// Stand-in for the Fabric API: the per-screen mouse events; a click is allowed when every listener allows it.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        // The event is kept for the screen's life, whereas Fabric recreates it on each screen
        // init.
        if (screen.allowMouseClick == null) screen.allowMouseClick = new Event<>(l -> (s, x, y, button) -> l.stream().allMatch(e -> e.allowMouseClick(s, x, y, button)));
        return screen.allowMouseClick;
    }

    public interface AllowMouseClick { boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button); }
}
