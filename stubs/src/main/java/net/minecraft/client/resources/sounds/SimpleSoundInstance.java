// Stand-in for Minecraft 1.21.1 (not the real game): a sound to play on the client (recorded by the SoundManager).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    private final float volume;
    private final float pitch;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.sound = sound;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return forUI(sound.value(), pitch);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        // Keeps only the event, source, volume and pitch; Minecraft's UI sound also plays relative
        // to the listener with no attenuation.
        return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch);
    }

    /** Host: the played sound event. */
    public SoundEvent getSoundEvent() {
        return sound;
    }

    public ResourceLocation getLocation() {
        return sound.getLocation();
    }

    public SoundSource getSource() {
        return source;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        // This format is the stub's own; Minecraft prints a sound instance as "SoundInstance["
        // followed by its location and "]".
        return "Sound{" + sound.getLocation() + ", " + source + ", volume=" + volume + ", pitch=" + pitch + "}";
    }
}
