// Stand-in for Minecraft 1.21.1 (not the real game): receiver side of packets.
package net.minecraft.network;

public interface PacketListener {
}
