// Stand-in for Minecraft 1.21.1 (not the real game): the client's own player; records the sounds played to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** A sound played to this player only. */
    public record NotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public final List<NotifySound> notifySounds = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(new NotifySound(sound, source, volume, pitch));
    }
}
