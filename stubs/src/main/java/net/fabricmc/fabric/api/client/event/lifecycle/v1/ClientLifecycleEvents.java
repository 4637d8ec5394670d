// Stand-in for the Fabric API: the client lifecycle events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(l -> client -> l.forEach(e -> e.onClientStopping(client)));

    private ClientLifecycleEvents() {}

    public interface ClientStopping { void onClientStopping(class_310 client); }
}
