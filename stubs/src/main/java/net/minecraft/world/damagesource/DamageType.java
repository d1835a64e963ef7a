// Stand-in for Minecraft 1.21.1 (not the real game): a kind of damage (message id and hunger exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
