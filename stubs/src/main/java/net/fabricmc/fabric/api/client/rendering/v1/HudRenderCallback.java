// Stand-in for the Fabric API: the HUD render event.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(l -> (context, delta) -> l.forEach(e -> e.onHudRender(context, delta)));

    void onHudRender(class_332 context, float tickDelta);
}
