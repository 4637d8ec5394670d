// Stand-in for the Fabric API: play channel receivers, kept by channel.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        // Receivers are only stored here; no packet ever reaches one, unlike in Fabric.
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public interface PlayChannelHandler { void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender sender); }
}
