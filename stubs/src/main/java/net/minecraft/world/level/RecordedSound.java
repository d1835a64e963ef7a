// Stand-in for Minecraft 1.21.1 (not the real game): a sound played in a level, kept for inspection.
package net.minecraft.world.level;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public record RecordedSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, Player except) {
}
