// Stand-in for Minecraft 1.21.1 (not the real game): a particle to spawn (type plus its parameters).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
