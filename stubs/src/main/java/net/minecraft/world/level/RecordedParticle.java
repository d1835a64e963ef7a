// Stand-in for Minecraft 1.21.1 (not the real game): particles sent by a level, kept for inspection.
package net.minecraft.world.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;

// target is null when the particles went to every player of the level.
public record RecordedParticle(ParticleOptions type, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed, ServerPlayer target) {
}
