// Stand-in for the Fabric API: the client tick events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(l -> client -> l.forEach(e -> e.onStartTick(client)));
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(l -> client -> l.forEach(e -> e.onEndTick(client)));

    private ClientTickEvents() {}

    public interface StartTick { void onStartTick(class_310 client); }

    public interface EndTick { void onEndTick(class_310 client); }
}
