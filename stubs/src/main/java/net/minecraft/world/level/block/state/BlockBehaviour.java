// Stand-in for Minecraft 1.21.1 (not the real game): block settings (hardness, resistance, collision...).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
    }

    public float defaultDestroyTime() { return properties.destroyTime; }
    public float getExplosionResistance() { return explosionResistance; }
    public boolean hasCollision() { return hasCollision; }
    public SoundType getSoundType() { return properties.soundType; }

    /**
     * Keeps only hardness, resistance, collision, replaceability, air, see-through, block-entity
     * and sound settings, without the game's settings for light, friction, tool requirement and
     * more.
     */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean replaceable;
        boolean isAir;
        boolean noOcclusion;
        boolean hasBlockEntity;
        SoundType soundType = SoundType.STONE;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float explosionResistance) {
            return destroyTime(destroyTime).explosionResistance(explosionResistance);
        }

        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties destroyTime(float destroyTime) { this.destroyTime = destroyTime; return this; }

        public Properties explosionResistance(float resistance) {
            this.explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        public Properties noCollission() { this.hasCollision = false; return this; }
        public Properties noOcclusion() { this.noOcclusion = true; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties air() { this.isAir = true; return this; }
        /** Host: the block holds a block entity (a pot, a chest...), which BlockState.hasBlockEntity reports. */
        public Properties blockEntity() { this.hasBlockEntity = true; return this; }
        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
    }
}
