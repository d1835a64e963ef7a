// Stand-in for Minecraft 1.21.1 (not the real game): tells a client to play an entity's hurt animation.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.LivingEntity;

public record ClientboundHurtAnimationPacket(int id, float yaw) implements Packet<ClientGamePacketListener> {
    public ClientboundHurtAnimationPacket(LivingEntity entity) {
        this(entity.getId(), 0.0F);
    }
}
