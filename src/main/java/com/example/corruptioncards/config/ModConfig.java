/*
 * Defines the mod's catastrophe timing settings as a NeoForge config spec and turns them into tick
 * counts for callers. The static initializer runs the constructor once through the spec builder,
 * which defines every option and yields one shared instance together with its spec. Each getter
 * reads the selected timing mode at call time. The three preset modes return fixed tick counts,
 * and only CUSTOM returns the matching option read from the config. Most catastrophes expose a min
 * and max pair, while Symphony of Ruin and Nether Invasion expose a single value.
 */
package com.example.corruptioncards.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfig {

    /**
     * The spec describing every option below, built together with INSTANCE, whose value fields
     * read through it.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfig INSTANCE;

    /**
     * Each getter switches over all four constants with no default branch, so a new constant needs
     * a case in every getter before the switch expressions compile again.
     */
    public enum TimingMode {
        STANDARD, HARDCORE, CHAOS, CUSTOM
    }

    // Shared
    public final ModConfigSpec.EnumValue<TimingMode> timingMode;

    // Symphony
    public final ModConfigSpec.IntValue symphonyCooldown;

    // Astral Annihilation
    public final ModConfigSpec.IntValue astralAnnihilationCooldownMin;
    public final ModConfigSpec.IntValue astralAnnihilationCooldownMax;

    // Earthquake
    public final ModConfigSpec.IntValue earthquakeCooldownMin;
    public final ModConfigSpec.IntValue earthquakeCooldownMax;

    // Monster Horde
    public final ModConfigSpec.IntValue hordeCooldownMin;
    public final ModConfigSpec.IntValue hordeCooldownMax;

    // The Hunt
    public final ModConfigSpec.IntValue huntCooldownMin;
    public final ModConfigSpec.IntValue huntCooldownMax;

    // World Bosses
    public final ModConfigSpec.IntValue worldBossCooldownMin;
    public final ModConfigSpec.IntValue worldBossCooldownMax;

    // Explosive Barrels
    public final ModConfigSpec.IntValue explosiveBarrelCooldownMin;
    public final ModConfigSpec.IntValue explosiveBarrelCooldownMax;

    // Infestation
    public final ModConfigSpec.IntValue infestationCooldownMin;
    public final ModConfigSpec.IntValue infestationCooldownMax;

    // Immortal Silverfish
    public final ModConfigSpec.IntValue silverfishCooldownMin;
    public final ModConfigSpec.IntValue silverfishCooldownMax;

    // Nether Invasion
    public final ModConfigSpec.IntValue netherInvasionTimer;

    static {
        // configure calls the constructor with the builder and returns the instance paired with
        // the built spec, so the value fields are defined before either static field is assigned.
        Pair<ModConfig, ModConfigSpec> pair =
                new ModConfigSpec.Builder().configure(ModConfig::new);
        SPEC = pair.getRight();
        INSTANCE = pair.getLeft();
    }

    public ModConfig(ModConfigSpec.Builder builder) {
        // Every push has a matching pop, and the last pop in the constructor closes this outer
        // section; losing one would nest later sections under the wrong path.
        builder.push("catastrophes_timing");
        builder.comment("Settings for catastrophe timers (in ticks. 20 ticks = 1 second, 24000 ticks = 1 Minecraft day).");

        timingMode = builder
                .comment("Selects the catastrophe timing mode.")
                .defineEnum("timingMode", TimingMode.STANDARD);

        builder.push("symphony_of_ruin");
        // The default of 240000 ticks is ten Minecraft days, and the allowed range runs from one
        // day (24000) to fifty days (1200000).
        symphonyCooldown = builder
                .comment("Cooldown for Symphony of Ruin cataclysm in ticks.")
                .defineInRange("symphonyCooldown", 240000, 24000, 1200000);
        builder.pop();

        builder.push("astral_annihilation");
        // The keys cooldownMin and cooldownMax repeat in every section below; they stay distinct
        // because each sits under its own pushed section path.
        astralAnnihilationCooldownMin = builder.defineInRange("cooldownMin", 18000, 2000, 72000);
        astralAnnihilationCooldownMax = builder.defineInRange("cooldownMax", 36000, 4000, 144000);
        builder.pop();

        builder.push("earthquake");
        earthquakeCooldownMin = builder.defineInRange("cooldownMin", 6000, 1000, 36000);
        earthquakeCooldownMax = builder.defineInRange("cooldownMax", 36000, 6000, 72000);
        builder.pop();

        builder.push("monster_horde");
        hordeCooldownMin = builder.defineInRange("cooldownMin", 6000, 1000, 36000);
        hordeCooldownMax = builder.defineInRange("cooldownMax", 24000, 6000, 72000);
        builder.pop();

        builder.push("the_hunt");
        huntCooldownMin = builder.defineInRange("cooldownMin", 24000, 6000, 72000);
        huntCooldownMax = builder.defineInRange("cooldownMax", 48000, 12000, 144000);
        builder.pop();

        builder.push("world_bosses");
        worldBossCooldownMin = builder.defineInRange("cooldownMin", 36000, 6000, 72000);
        worldBossCooldownMax = builder.defineInRange("cooldownMax", 72000, 12000, 144000);
        builder.pop();

        builder.push("explosive_barrels");
        explosiveBarrelCooldownMin = builder.defineInRange("cooldownMin", 2000, 500, 12000);
        explosiveBarrelCooldownMax = builder.defineInRange("cooldownMax", 6000, 1000, 24000);
        builder.pop();

        builder.push("infestation");
        infestationCooldownMin = builder.defineInRange("cooldownMin", 12000, 2000, 48000);
        infestationCooldownMax = builder.defineInRange("cooldownMax", 24000, 4000, 96000);
        builder.pop();

        builder.push("immortal_silverfish");
        silverfishCooldownMin = builder.defineInRange("cooldownMin", 12000, 2000, 48000);
        silverfishCooldownMax = builder.defineInRange("cooldownMax", 24000, 4000, 96000);
        builder.pop();

        builder.push("nether_invasion");
        // The default of 1800 ticks is 90 seconds, within a range of 200 to 12000 ticks (10
        // seconds to 10 minutes).
        netherInvasionTimer = builder.defineInRange("invasionTimer", 1800, 200, 12000);
        builder.pop();

        // Closes catastrophes_timing, the section opened first.
        builder.pop();
    }

    /**
     * The mode is read on every call, so a changed mode shows up on the next call. The STANDARD
     * value equals the CUSTOM default, so a fresh config switched to CUSTOM keeps the same timing.
     * HARDCORE gives 80000 ticks, a third of 240000.
     */
    public int getSymphonyCooldown() {
        return switch (timingMode.get()) {
            case STANDARD -> 240000;
            case HARDCORE -> 80000;
            case CHAOS -> 24000;
            case CUSTOM -> symphonyCooldown.get();
        };
    }

    /**
     * In this getter and each one below, STANDARD returns the same number as the matching CUSTOM
     * default. Here HARDCORE is a third of STANDARD (18000 to 6000) and CHAOS a ninth (2000).
     */
    public int getAstralAnnihilationMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 18000;
            case HARDCORE -> 6000;
            case CHAOS -> 2000;
            case CUSTOM -> astralAnnihilationCooldownMin.get();
        };
    }

    public int getAstralAnnihilationMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 36000;
            case HARDCORE -> 12000;
            case CHAOS -> 4000;
            case CUSTOM -> astralAnnihilationCooldownMax.get();
        };
    }

    public int getEarthquakeMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 6000;
            case HARDCORE -> 2000;
            case CHAOS -> 1000;
            case CUSTOM -> earthquakeCooldownMin.get();
        };
    }

    /**
     * Under CHAOS the earthquake window runs from 1000 to 4000 ticks, that is 50 to 200 seconds.
     */
    public int getEarthquakeMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 36000;
            case HARDCORE -> 12000;
            case CHAOS -> 4000;
            case CUSTOM -> earthquakeCooldownMax.get();
        };
    }

    public int getHordeMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 6000;
            case HARDCORE -> 2000;
            case CHAOS -> 1000;
            case CUSTOM -> hordeCooldownMin.get();
        };
    }

    public int getHordeMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 24000;
            case HARDCORE -> 8000;
            case CHAOS -> 3000;
            case CUSTOM -> hordeCooldownMax.get();
        };
    }

    /**
     * The hunt has the longest minimum of the paired catastrophes under STANDARD, 24000 ticks, one
     * Minecraft day.
     */
    public int getHuntMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 24000;
            case HARDCORE -> 8000;
            case CHAOS -> 3000;
            case CUSTOM -> huntCooldownMin.get();
        };
    }

    public int getHuntMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 48000;
            case HARDCORE -> 16000;
            case CHAOS -> 6000;
            case CUSTOM -> huntCooldownMax.get();
        };
    }

    public int getWorldBossMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 36000;
            case HARDCORE -> 12000;
            case CHAOS -> 4000;
            case CUSTOM -> worldBossCooldownMin.get();
        };
    }

    /**
     * STANDARD returns 72000 ticks, three Minecraft days, the largest preset value in this class
     * after the Symphony cooldown.
     */
    public int getWorldBossMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 72000;
            case HARDCORE -> 24000;
            case CHAOS -> 8000;
            case CUSTOM -> worldBossCooldownMax.get();
        };
    }

    /**
     * The CHAOS value of 300 ticks is 15 seconds. The CUSTOM option for this value accepts no less
     * than 500, so CHAOS can return a shorter minimum than CUSTOM can be set to.
     */
    public int getExplosiveBarrelMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 2000;
            case HARDCORE -> 800;
            case CHAOS -> 300;
            case CUSTOM -> explosiveBarrelCooldownMin.get();
        };
    }

    public int getExplosiveBarrelMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 6000;
            case HARDCORE -> 2000;
            case CHAOS -> 800;
            case CUSTOM -> explosiveBarrelCooldownMax.get();
        };
    }

    public int getInfestationMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 12000;
            case HARDCORE -> 4000;
            case CHAOS -> 1500;
            case CUSTOM -> infestationCooldownMin.get();
        };
    }

    public int getInfestationMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 24000;
            case HARDCORE -> 8000;
            case CHAOS -> 3000;
            case CUSTOM -> infestationCooldownMax.get();
        };
    }

    public int getSilverfishMin() {
        return switch (timingMode.get()) {
            case STANDARD -> 12000;
            case HARDCORE -> 4000;
            case CHAOS -> 1500;
            case CUSTOM -> silverfishCooldownMin.get();
        };
    }

    public int getSilverfishMax() {
        return switch (timingMode.get()) {
            case STANDARD -> 24000;
            case HARDCORE -> 8000;
            case CHAOS -> 3000;
            case CUSTOM -> silverfishCooldownMax.get();
        };
    }

    /**
     * A single timer rather than a min and max pair. HARDCORE returns 600 ticks (30 seconds) and
     * CHAOS 300 ticks (15 seconds).
     */
    public int getNetherInvasionTimer() {
        return switch (timingMode.get()) {
            case STANDARD -> 1800;
            case HARDCORE -> 600;
            case CHAOS -> 300;
            case CUSTOM -> netherInvasionTimer.get();
        };
    }
}
