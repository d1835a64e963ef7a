// Stand-in for Minecraft 1.21.1 (not the real game): local difficulty (normal difficulty, grows with world age).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(long dayTime) {
        float ageFactor = Math.min(1.0F, Math.max(0.0F, (dayTime - 72000.0F) / 1440000.0F)) * 0.25F;
        this.effectiveDifficulty = 2.0F * (0.75F + ageFactor);
    }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }
    public boolean isHarderThan(float difficulty) { return effectiveDifficulty > difficulty; }
    public float getSpecialMultiplier() {
        return effectiveDifficulty < 2.0F ? 0.0F : effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }
}
