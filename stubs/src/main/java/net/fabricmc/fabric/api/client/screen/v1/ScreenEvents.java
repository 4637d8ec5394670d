// Stand-in for the Fabric API: the screen events; per-screen ones live on the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(l -> (client, screen, w, h) -> l.forEach(e -> e.afterInit(client, screen, w, h)));

    private ScreenEvents() {}

    public static Event<AfterRender> afterRender(class_437 screen) {
        // The event is kept for the screen's life, whereas Fabric recreates per-screen events,
        // dropping their listeners, on each screen init.
        if (screen.afterRender == null) screen.afterRender = new Event<>(l -> (s, context, x, y, delta) -> l.forEach(e -> e.afterRender(s, context, x, y, delta)));
        return screen.afterRender;
    }

    public interface AfterInit { void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }

    public interface AfterRender { void afterRender(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta); }
}
