// Stand-in for the Fabric API: a packet sender, opaque.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
