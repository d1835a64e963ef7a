/*
 * Keeps the saved timers and in-flight state for a set of timed world events, driven by which
 * permanent cards are active. load reads every value from an NBT compound and then gives a random
 * or configured starting cooldown to each active card whose timer reads zero. save writes the
 * values back under the same keys. Other code reads and changes this state through the getters and
 * setters, and through the live collections the getters return. resetDailyCounters clears the
 * per-day counters and the chicken spawn run, and its caller decides when a day has passed.
 */
package com.example.corruptioncards.card.manager;

import com.example.corruptioncards.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * One instance holds all event state, so load and save must each be given the same compound layout
 * that the other uses.
 */
public class CatastropheManager {

        /**
         * A position plus a countdown. The record is immutable, so lowering remainingTicks means
         * replacing the list element, not editing it.
         */
        public record ActiveFallenStar(double x, double y, double z, int remainingTicks) {
        }

        /**
         * A flight from a start point to a target, with totalTicks and remainingTicks. totalTicks
         * is kept so a flight restored from a save can resume; load uses 140 when the key is
         * absent.
         */
        public record ActiveAstralMeteor(
                        double startX, double startY, double startZ,
                        double targetX, double targetY, double targetZ,
                        int totalTicks, int remainingTicks) {
        }

        /**
         * Both lists are final and are handed out directly by their getters, so load clears and
         * refills them in place rather than replacing them; outside references stay valid.
         */
        private final List<ActiveFallenStar> activeFallenStars = new ArrayList<>();
        private final List<ActiveAstralMeteor> activeAstralMeteors = new ArrayList<>();

        /**
         * Cooldown and duration come in pairs for several events. load reseeds a cooldown only
         * when both of the pair are zero, so an event whose duration is still counting is not
         * given a new cooldown.
         */
        private int earthquakeCooldown = 0;
        private int earthquakeDuration = 0;
        private int hordeCooldown = 0;
        private int hordeDuration = 0;
        private int huntCooldown = 0;
        private int huntDuration = 0;
        private int fallenStarCooldown = 0;
        /**
         * Cleared by resetDailyCounters and saved as a plain int.
         */
        private int fallenStarsCountToday = 0;

        private int astralAnnihilationCooldown = 0;

        /**
         * While true, load does not restart netherInvasionTimer, even if the timer reads zero.
         */
        private boolean netherPortalOpened = false;
        private int netherInvasionTimer = 0;

        /**
         * Unlike most timers, load only overwrites this when its key is present (see below).
         */
        private int explosiveBarrelCooldown = 0;

        /**
         * Like the cooldown below it, not seeded from a card in load; it keeps its old value when
         * the key is missing and is zeroed by resetDailyCounters.
         */
        private int luckyKingCooldown = 0;
        private boolean luckyKingSpawnedToday = false;

        private int infestationCooldown = 0;
        private int infestationDuration = 0;
        private int worldBossCooldown = 0;

        private int chickenChokeyCooldown = 0;
        /**
         * The chicken spawn run is counted by remaining spawns and a delay between them. Only X
         * and Z of the target are kept; no Y is stored.
         */
        private int chickenChokeyRemainingSpawns = 0;
        private int chickenChokeySpawnDelay = 0;
        private double chickenChokeyTargetX = 0;
        private double chickenChokeyTargetZ = 0;

        private int silverfishCooldown = 0;
        private int silverfishDuration = 0;
        /**
         * Null means no tracked silverfish. save omits the key when null and load sets null when
         * the key is absent, so null survives a save and load.
         */
        private UUID activeSilverfishUuid = null;
        private int unknownCooldown = 0;
        /**
         * A float saved with putFloat. No card in load seeds it.
         */
        private float hiddenMysteryShift = 0.0f;
        private int symphonyCooldown = 0;
        private int symphonyCurrentWave = 0;
        private int symphonyWaveDelay = 0;
        /**
         * Null when no arena is set. It is stored as three separate int keys.
         */
        private BlockPos symphonyArenaCenter = null;
        private int symphonyPrepTicks = 0;
        private int symphonyMobCheckCooldown = 0;
        private int symphonyMobsToSpawn = 0;
        private int symphonySpawnTimer = 0;
        /**
         * Stored as a list of compounds each holding one UUID under the key "UUID".
         */
        private final Set<UUID> symphonyParticipants = new HashSet<>();
        /**
         * Neither this map nor the fire list below is written by save or touched by load, so their
         * contents live only in memory for the life of this instance.
         */
        private final Map<BlockPos, BlockState> symphonyOriginalBlockStates = new HashMap<>();
        private final List<BlockPos> symphonyActiveFirePositions = new ArrayList<>();

        /**
         * Reads every stored value, then seeds timers for the cards in activePermanentCards.
         * getInt, getDouble, getFloat and getBoolean on a CompoundTag return zero or false for a
         * missing key, so an old or empty save yields zeroed timers, and those zeros are what the
         * seeding steps below test for. The seeding must come after the reads for that reason.
         * rand is used only for the cards with ranged cooldowns.
         */
        public void load(CompoundTag nbt, List<String> activePermanentCards, Random rand) {
                this.earthquakeCooldown = nbt.getInt("EarthquakeCooldown");
                this.earthquakeDuration = nbt.getInt("EarthquakeDuration");
                this.hordeCooldown = nbt.getInt("HordeCooldown");
                this.hordeDuration = nbt.getInt("HordeDuration");
                this.huntCooldown = nbt.getInt("HuntCooldown");
                this.huntDuration = nbt.getInt("HuntDuration");
                this.fallenStarCooldown = nbt.getInt("FallenStarCooldown");
                this.fallenStarsCountToday = nbt.getInt("FallenStarsCountToday");
                this.astralAnnihilationCooldown = nbt.getInt("AstralAnnihilationCooldown");
                this.netherPortalOpened = nbt.getBoolean("NetherPortalOpened");
                this.netherInvasionTimer = nbt.getInt("NetherInvasionTimer");

                this.infestationCooldown = nbt.getInt("InfestationCooldown");
                this.infestationDuration = nbt.getInt("InfestationDuration");
                this.worldBossCooldown = nbt.getInt("WorldBossCooldown");

                this.chickenChokeyCooldown = nbt.getInt("ChickenChokeyCooldown");
                this.chickenChokeyRemainingSpawns = nbt.getInt("ChickenChokeyRemainingSpawns");
                this.chickenChokeySpawnDelay = nbt.getInt("ChickenChokeySpawnDelay");
                this.chickenChokeyTargetX = nbt.getDouble("ChickenChokeyTargetX");
                this.chickenChokeyTargetZ = nbt.getDouble("ChickenChokeyTargetZ");

                this.silverfishCooldown = nbt.getInt("SilverfishCooldown");
                this.silverfishDuration = nbt.getInt("SilverfishDuration");
                this.unknownCooldown = nbt.getInt("UnknownCooldown");
                this.hiddenMysteryShift = nbt.getFloat("HiddenMysteryShift");

                this.symphonyCooldown = nbt.getInt("SymphonyCooldown");
                this.symphonyCurrentWave = nbt.getInt("SymphonyCurrentWave");
                this.symphonyWaveDelay = nbt.getInt("SymphonyWaveDelay");
                this.symphonyPrepTicks = nbt.getInt("SymphonyPrepTicks");
                this.symphonyMobCheckCooldown = nbt.getInt("SymphonyMobCheckCooldown");
                this.symphonyMobsToSpawn = nbt.getInt("SymphonyMobsToSpawn");
                this.symphonySpawnTimer = nbt.getInt("SymphonySpawnTimer");
                // Only the X key is checked. A compound with X but no Y or Z gives a center with
                // those coordinates at 0.
                if (nbt.contains("SymphonyCenterX")) {
                        this.symphonyArenaCenter = new BlockPos(
                                        nbt.getInt("SymphonyCenterX"),
                                        nbt.getInt("SymphonyCenterY"),
                                        nbt.getInt("SymphonyCenterZ"));
                } else {
                        this.symphonyArenaCenter = null;
                }
                // Cleared first so calling load twice does not merge participants from two saves.
                this.symphonyParticipants.clear();
                // A missing key, or a key of another type, leaves the set empty.
                if (nbt.contains("SymphonyParticipants", Tag.TAG_LIST)) {
                        ListTag pList = nbt.getList("SymphonyParticipants", Tag.TAG_COMPOUND);
                        for (int i = 0; i < pList.size(); i++) {
                                CompoundTag uTag = pList.getCompound(i);
                                // Entries without a UUID are skipped silently rather than failing
                                // the load.
                                if (uTag.hasUUID("UUID")) {
                                        this.symphonyParticipants.add(uTag.getUUID("UUID"));
                                }
                        }
                }

                // Symphony gets a fixed configured cooldown, not a random one, and only when it is
                // idle: cooldown zero and no wave in progress.
                if (activePermanentCards.contains("symphony_of_ruin")) {
                        if (this.symphonyCooldown == 0 && this.symphonyCurrentWave == 0) {
                                this.symphonyCooldown = ModConfig.INSTANCE.getSymphonyCooldown();
                        }
                }

                if (activePermanentCards.contains("world_bosses") && this.worldBossCooldown == 0) {
                        int min = ModConfig.INSTANCE.getWorldBossMin();
                        int max = ModConfig.INSTANCE.getWorldBossMax();
                        // A cooldown is drawn from min up to max minus one. For example, min 1000
                        // and max 3000 give nextInt(2000), so 1000 to 2999. If max is not above
                        // min, Math.max gives nextInt(1), which is always 0, so the cooldown is
                        // exactly min and nextInt never gets a zero or negative bound. World
                        // bosses have no duration field, so only the cooldown is tested.
                        this.worldBossCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // When this key is absent, the field keeps whatever value it held before load.
                if (nbt.contains("ExplosiveBarrelCooldown")) {
                        this.explosiveBarrelCooldown = nbt.getInt("ExplosiveBarrelCooldown");
                }

                // Read first, so a stored zero gets a new roll as the other cards' timers do.
                if (activePermanentCards.contains("explosive_barrels") && this.explosiveBarrelCooldown == 0) {
                        // Same range formula as the world boss cooldown above.
                        int min = ModConfig.INSTANCE.getExplosiveBarrelMin();
                        int max = ModConfig.INSTANCE.getExplosiveBarrelMax();
                        this.explosiveBarrelCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // Tested on both fields so a quake that is running, with a duration above zero,
                // keeps its zero cooldown.
                if (activePermanentCards.contains("earthquake") && this.earthquakeCooldown == 0
                                && this.earthquakeDuration == 0) {
                        int min = ModConfig.INSTANCE.getEarthquakeMin();
                        int max = ModConfig.INSTANCE.getEarthquakeMax();
                        this.earthquakeCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // Same pattern as the earthquake: seeded only when the horde is neither waiting
                // nor running.
                if (activePermanentCards.contains("monster_horde") && this.hordeCooldown == 0
                                && this.hordeDuration == 0) {
                        int min = ModConfig.INSTANCE.getHordeMin();
                        int max = ModConfig.INSTANCE.getHordeMax();
                        this.hordeCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // Same pattern for the hunt's cooldown and duration pair.
                if (activePermanentCards.contains("the_hunt") && this.huntCooldown == 0 && this.huntDuration == 0) {
                        int min = ModConfig.INSTANCE.getHuntMin();
                        int max = ModConfig.INSTANCE.getHuntMax();
                        this.huntCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // Same pattern for the infestation's cooldown and duration pair.
                if (activePermanentCards.contains("infestation") && this.infestationCooldown == 0
                                && this.infestationDuration == 0) {
                        int min = ModConfig.INSTANCE.getInfestationMin();
                        int max = ModConfig.INSTANCE.getInfestationMax();
                        this.infestationCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // Same pattern for the silverfish cooldown and duration. The tracked silverfish
                // UUID is read separately below and plays no part here.
                if (activePermanentCards.contains("immortal_silverfish") && this.silverfishCooldown == 0
                                && this.silverfishDuration == 0) {
                        int min = ModConfig.INSTANCE.getSilverfishMin();
                        int max = ModConfig.INSTANCE.getSilverfishMax();
                        this.silverfishCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // Only the cooldown is checked. Meteors already in flight are restored into their
                // list below whatever this timer holds.
                if (activePermanentCards.contains("astral_annihilation") && this.astralAnnihilationCooldown == 0) {
                        int min = ModConfig.INSTANCE.getAstralAnnihilationMin();
                        int max = ModConfig.INSTANCE.getAstralAnnihilationMax();
                        this.astralAnnihilationCooldown = min + rand.nextInt(Math.max(1, max - min));
                }

                // The invasion timer is a fixed configured value, not drawn from a range. It is
                // set only while the portal has not opened, so once opened the timer stays at
                // whatever was saved.
                if (activePermanentCards.contains("nether_invasion") && this.netherInvasionTimer == 0
                                && !this.netherPortalOpened) {
                        this.netherInvasionTimer = ModConfig.INSTANCE.getNetherInvasionTimer();
                }

                if (activePermanentCards.contains("unknown") && this.unknownCooldown == 0) {
                        // A hard-coded range with no config: 24000 plus nextInt(24000), so 24000
                        // to 47999.
                        this.unknownCooldown = 24000 + rand.nextInt(24000);
                }

                // Both lucky-king values are read only when present, so a save without them keeps
                // the values this instance already held. No card seeds them.
                if (nbt.contains("LuckyKingCooldown")) {
                        this.luckyKingCooldown = nbt.getInt("LuckyKingCooldown");
                }
                if (nbt.contains("LuckyKingSpawnedToday")) {
                        this.luckyKingSpawnedToday = nbt.getBoolean("LuckyKingSpawnedToday");
                }

                // hasUUID checks for the key in UUID form, so a key holding another type reads as
                // null.
                if (nbt.hasUUID("ActiveSilverfishUuid")) {
                        this.activeSilverfishUuid = nbt.getUUID("ActiveSilverfishUuid");
                } else {
                        this.activeSilverfishUuid = null;
                }

                // Cleared before refilling so stars from an earlier load are not duplicated.
                activeFallenStars.clear();
                if (nbt.contains("ActiveFallenStars", Tag.TAG_LIST)) {
                        ListTag starList = nbt.getList("ActiveFallenStars", Tag.TAG_COMPOUND);
                        for (int i = 0; i < starList.size(); i++) {
                                CompoundTag sTag = starList.getCompound(i);
                                // Missing coordinate keys read as 0, so a malformed entry still
                                // loads, placed at that coordinate.
                                activeFallenStars.add(new ActiveFallenStar(
                                                sTag.getDouble("X"),
                                                sTag.getDouble("Y"),
                                                sTag.getDouble("Z"),
                                                sTag.getInt("Ticks")));
                        }
                }

                // Cleared for the same reason as the fallen stars.
                activeAstralMeteors.clear();
                if (nbt.contains("ActiveAstralMeteors", Tag.TAG_LIST)) {
                        ListTag meteorList = nbt.getList("ActiveAstralMeteors", Tag.TAG_COMPOUND);
                        for (int i = 0; i < meteorList.size(); i++) {
                                CompoundTag mTag = meteorList.getCompound(i);
                                // Each meteor is rebuilt in the same field order as its record, so
                                // the Start and Target keys must match what saveAstralMeteors
                                // writes.
                                activeAstralMeteors.add(new ActiveAstralMeteor(
                                                mTag.getDouble("StartX"),
                                                mTag.getDouble("StartY"),
                                                mTag.getDouble("StartZ"),
                                                mTag.getDouble("TargetX"),
                                                mTag.getDouble("TargetY"),
                                                mTag.getDouble("TargetZ"),
                                                mTag.contains("TotalTicks") ? mTag.getInt("TotalTicks") : 140,
                                                mTag.getInt("Ticks")));
                        }
                }
        }

        /**
         * Writes every scalar unconditionally, so a value of zero is stored as zero. Only two
         * values are optional: the arena center and the silverfish UUID are left out when null.
         * load then treats both absences as null. The seeding that load does is not repeated here,
         * so whatever timers the running code left are written as they are.
         */
        public void save(CompoundTag nbt) {
                nbt.putInt("EarthquakeCooldown", earthquakeCooldown);
                nbt.putInt("EarthquakeDuration", earthquakeDuration);
                nbt.putInt("HordeCooldown", hordeCooldown);
                nbt.putInt("HordeDuration", hordeDuration);
                nbt.putInt("HuntCooldown", huntCooldown);
                nbt.putInt("HuntDuration", huntDuration);
                nbt.putInt("FallenStarCooldown", fallenStarCooldown);
                nbt.putInt("FallenStarsCountToday", fallenStarsCountToday);
                nbt.putInt("AstralAnnihilationCooldown", astralAnnihilationCooldown);
                nbt.putBoolean("NetherPortalOpened", netherPortalOpened);
                nbt.putInt("NetherInvasionTimer", netherInvasionTimer);
                nbt.putInt("ExplosiveBarrelCooldown", explosiveBarrelCooldown);
                nbt.putInt("LuckyKingCooldown", luckyKingCooldown);
                nbt.putBoolean("LuckyKingSpawnedToday", luckyKingSpawnedToday);
                nbt.putInt("InfestationCooldown", infestationCooldown);
                nbt.putInt("InfestationDuration", infestationDuration);

                nbt.putInt("WorldBossCooldown", worldBossCooldown);
                nbt.putInt("ChickenChokeyCooldown", chickenChokeyCooldown);
                nbt.putInt("ChickenChokeyRemainingSpawns", chickenChokeyRemainingSpawns);
                nbt.putInt("ChickenChokeySpawnDelay", chickenChokeySpawnDelay);
                nbt.putDouble("ChickenChokeyTargetX", chickenChokeyTargetX);
                nbt.putDouble("ChickenChokeyTargetZ", chickenChokeyTargetZ);

                nbt.putInt("UnknownCooldown", unknownCooldown);
                nbt.putFloat("HiddenMysteryShift", hiddenMysteryShift);

                nbt.putInt("SilverfishCooldown", silverfishCooldown);
                nbt.putInt("SilverfishDuration", silverfishDuration);

                nbt.putInt("SymphonyCooldown", symphonyCooldown);
                nbt.putInt("SymphonyCurrentWave", symphonyCurrentWave);
                nbt.putInt("SymphonyWaveDelay", symphonyWaveDelay);
                nbt.putInt("SymphonyPrepTicks", symphonyPrepTicks);
                nbt.putInt("SymphonyMobCheckCooldown", symphonyMobCheckCooldown);
                nbt.putInt("SymphonyMobsToSpawn", symphonyMobsToSpawn);
                nbt.putInt("SymphonySpawnTimer", symphonySpawnTimer);
                // Leaving all three keys out when null is what lets load's contains check on
                // SymphonyCenterX restore null.
                if (this.symphonyArenaCenter != null) {
                        nbt.putInt("SymphonyCenterX", this.symphonyArenaCenter.getX());
                        nbt.putInt("SymphonyCenterY", this.symphonyArenaCenter.getY());
                        nbt.putInt("SymphonyCenterZ", this.symphonyArenaCenter.getZ());
                }
                // Each participant is wrapped in its own compound under "UUID", matching the
                // hasUUID check in load.
                ListTag pList = new ListTag();
                for (UUID uuid : this.symphonyParticipants) {
                        CompoundTag uTag = new CompoundTag();
                        uTag.putUUID("UUID", uuid);
                        pList.add(uTag);
                }
                // The list is always written, even when empty, so load's list type check finds
                // it.
                nbt.put("SymphonyParticipants", pList);

                // Writes nothing when null; load's else branch then clears the field.
                if (activeSilverfishUuid != null) {
                        nbt.putUUID("ActiveSilverfishUuid", activeSilverfishUuid);
                }

                // Keys X, Y, Z and Ticks must stay in step with the names load reads.
                ListTag starList = new ListTag();
                for (ActiveFallenStar star : activeFallenStars) {
                        CompoundTag sTag = new CompoundTag();
                        sTag.putDouble("X", star.x());
                        sTag.putDouble("Y", star.y());
                        sTag.putDouble("Z", star.z());
                        sTag.putInt("Ticks", star.remainingTicks());
                        starList.add(sTag);
                }
                nbt.put("ActiveFallenStars", starList);

                // Meteors are serialised in saveAstralMeteors, using the same keys load reads,
                // including TotalTicks.
                nbt.put("ActiveAstralMeteors", saveAstralMeteors());
        }

        @NotNull
        private ListTag saveAstralMeteors() {
                ListTag meteorList = new ListTag();
                for (ActiveAstralMeteor meteor : activeAstralMeteors) {
                        CompoundTag mTag = new CompoundTag();
                        mTag.putDouble("StartX", meteor.startX());
                        mTag.putDouble("StartY", meteor.startY());
                        mTag.putDouble("StartZ", meteor.startZ());
                        mTag.putDouble("TargetX", meteor.targetX());
                        mTag.putDouble("TargetY", meteor.targetY());
                        mTag.putDouble("TargetZ", meteor.targetZ());
                        mTag.putInt("TotalTicks", meteor.totalTicks());
                        mTag.putInt("Ticks", meteor.remainingTicks());
                        meteorList.add(mTag);
                }
                return meteorList;
        }

        /**
         * Clears only per-day state: the fallen-star count, both lucky-king values and the chicken
         * run counters. The chicken target X and Z and every other cooldown are left as they are.
         * Clearing the remaining spawns as well as the cooldown stops a partly finished run from
         * carrying into the next day.
         */
        public void resetDailyCounters() {
                this.fallenStarsCountToday = 0;
                this.luckyKingSpawnedToday = false;
                this.luckyKingCooldown = 0;
                this.chickenChokeyCooldown = 0;
                this.chickenChokeyRemainingSpawns = 0;
                this.chickenChokeySpawnDelay = 0;
        }

        /**
         * Returns the live list, not a copy; changes made through it are what save writes.
         */
        public List<ActiveFallenStar> getActiveFallenStars() {
                return activeFallenStars;
        }

        /**
         * Also live. Callers that advance meteors replace records in this list, and save reads it
         * directly.
         */
        public List<ActiveAstralMeteor> getActiveAstralMeteors() {
                return activeAstralMeteors;
        }

        public int getAstralAnnihilationCooldown() {
                return astralAnnihilationCooldown;
        }

        /**
         * A value of zero here, if saved while the card is active, leads load to roll a new
         * cooldown.
         */
        public void setAstralAnnihilationCooldown(int astralAnnihilationCooldown) {
                this.astralAnnihilationCooldown = astralAnnihilationCooldown;
        }

        public boolean isNetherPortalOpened() {
                return netherPortalOpened;
        }

        /**
         * Setting true also stops load from restarting the invasion timer on later loads.
         */
        public void setNetherPortalOpened(boolean netherPortalOpened) {
                this.netherPortalOpened = netherPortalOpened;
        }

        public int getNetherInvasionTimer() {
                return netherInvasionTimer;
        }

        /**
         * If left at zero while the portal is closed, the next load resets it to the configured
         * value.
         */
        public void setNetherInvasionTimer(int netherInvasionTimer) {
                this.netherInvasionTimer = netherInvasionTimer;
        }

        public int getExplosiveBarrelCooldown() {
                return explosiveBarrelCooldown;
        }

        /**
         * A zero here is only reseeded by load when the explosive_barrels card is active.
         */
        public void setExplosiveBarrelCooldown(int explosiveBarrelCooldown) {
                this.explosiveBarrelCooldown = explosiveBarrelCooldown;
        }

        public int getWorldBossCooldown() {
                return worldBossCooldown;
        }

        /**
         * A zero here is rerolled by load only while the world_bosses card is active.
         */
        public void setWorldBossCooldown(int worldBossCooldown) {
                this.worldBossCooldown = worldBossCooldown;
        }

        public int getInfestationCooldown() {
                return infestationCooldown;
        }

        public void setInfestationCooldown(int infestationCooldown) {
                this.infestationCooldown = infestationCooldown;
        }

        public int getInfestationDuration() {
                return infestationDuration;
        }

        /**
         * Load seeds the infestation cooldown only while this is zero as well.
         */
        public void setInfestationDuration(int infestationDuration) {
                this.infestationDuration = infestationDuration;
        }

        public int getLuckyKingCooldown() {
                return luckyKingCooldown;
        }

        /**
         * resetDailyCounters sets this back to 0.
         */
        public void setLuckyKingCooldown(int luckyKingCooldown) {
                this.luckyKingCooldown = luckyKingCooldown;
        }

        public boolean isLuckyKingSpawnedToday() {
                return luckyKingSpawnedToday;
        }

        /**
         * resetDailyCounters sets this back to false.
         */
        public void setLuckyKingSpawnedToday(boolean luckyKingSpawnedToday) {
                this.luckyKingSpawnedToday = luckyKingSpawnedToday;
        }

        public int getFallenStarCooldown() {
                return fallenStarCooldown;
        }

        public void setFallenStarCooldown(int fallenStarCooldown) {
                this.fallenStarCooldown = fallenStarCooldown;
        }

        public int getFallenStarsCountToday() {
                return fallenStarsCountToday;
        }

        /**
         * resetDailyCounters sets this back to 0.
         */
        public void setFallenStarsCountToday(int fallenStarsCountToday) {
                this.fallenStarsCountToday = fallenStarsCountToday;
        }

        public int getHuntCooldown() {
                return huntCooldown;
        }

        public void setHuntCooldown(int huntCooldown) {
                this.huntCooldown = huntCooldown;
        }

        public int getHuntDuration() {
                return huntDuration;
        }

        /**
         * Load seeds the hunt cooldown only while this is zero as well.
         */
        public void setHuntDuration(int huntDuration) {
                this.huntDuration = huntDuration;
        }

        public int getHordeCooldown() {
                return hordeCooldown;
        }

        /**
         * With no public setter for hordeDuration, the horde's duration changes only through load.
         */
        public void setHordeCooldown(int hordeCooldown) {
                this.hordeCooldown = hordeCooldown;
        }

        public int getEarthquakeCooldown() {
                return earthquakeCooldown;
        }

        public void setEarthquakeCooldown(int earthquakeCooldown) {
                this.earthquakeCooldown = earthquakeCooldown;
        }

        public int getEarthquakeDuration() {
                return earthquakeDuration;
        }

        /**
         * Load seeds the earthquake cooldown only while this is zero as well.
         */
        public void setEarthquakeDuration(int earthquakeDuration) {
                this.earthquakeDuration = earthquakeDuration;
        }

        public int getChickenChokeyCooldown() {
                return chickenChokeyCooldown;
        }

        /**
         * resetDailyCounters zeroes this, along with the remaining spawns and the spawn delay.
         */
        public void setChickenChokeyCooldown(int val) {
                this.chickenChokeyCooldown = val;
        }

        public int getChickenChokeyRemainingSpawns() {
                return chickenChokeyRemainingSpawns;
        }

        public void setChickenChokeyRemainingSpawns(int val) {
                this.chickenChokeyRemainingSpawns = val;
        }

        public int getChickenChokeySpawnDelay() {
                return chickenChokeySpawnDelay;
        }

        public void setChickenChokeySpawnDelay(int val) {
                this.chickenChokeySpawnDelay = val;
        }

        public double getChickenChokeyTargetX() {
                return chickenChokeyTargetX;
        }

        /**
         * Not cleared by resetDailyCounters, so the last target stays until set again.
         */
        public void setChickenChokeyTargetX(double val) {
                this.chickenChokeyTargetX = val;
        }

        public double getChickenChokeyTargetZ() {
                return chickenChokeyTargetZ;
        }

        public void setChickenChokeyTargetZ(double val) {
                this.chickenChokeyTargetZ = val;
        }

        public int getUnknownCooldown() {
                return unknownCooldown;
        }

        /**
         * load rerolls this only when it is zero and the unknown card is active.
         */
        public void setUnknownCooldown(int unknownCooldown) {
                this.unknownCooldown = unknownCooldown;
        }

        public float getHiddenMysteryShift() {
                return hiddenMysteryShift;
        }

        public void setHiddenMysteryShift(float hiddenMysteryShift) {
                this.hiddenMysteryShift = hiddenMysteryShift;
        }

        public int getSilverfishCooldown() {
                return silverfishCooldown;
        }

        public void setSilverfishCooldown(int silverfishCooldown) {
                this.silverfishCooldown = silverfishCooldown;
        }

        public int getSilverfishDuration() {
                return silverfishDuration;
        }

        /**
         * Load seeds the silverfish cooldown only while this is zero as well.
         */
        public void setSilverfishDuration(int silverfishDuration) {
                this.silverfishDuration = silverfishDuration;
        }

        /**
         * May return null when no silverfish is tracked.
         */
        public UUID getActiveSilverfishUuid() {
                return activeSilverfishUuid;
        }

        public void setActiveSilverfishUuid(UUID activeSilverfishUuid) {
                this.activeSilverfishUuid = activeSilverfishUuid;
        }

        public int getSymphonyCooldown() {
                return symphonyCooldown;
        }

        /**
         * load replaces a zero here with the configured cooldown only when the current wave is
         * also zero.
         */
        public void setSymphonyCooldown(int symphonyCooldown) {
                this.symphonyCooldown = symphonyCooldown;
        }

        public int getSymphonyCurrentWave() {
                return symphonyCurrentWave;
        }

        /**
         * A nonzero wave keeps load from resetting the symphony cooldown.
         */
        public void setSymphonyCurrentWave(int symphonyCurrentWave) {
                this.symphonyCurrentWave = symphonyCurrentWave;
        }

        /**
         * May return null when no arena has been set.
         */
        public BlockPos getSymphonyArenaCenter() {
                return symphonyArenaCenter;
        }

        public void setSymphonyArenaCenter(BlockPos symphonyArenaCenter) {
                this.symphonyArenaCenter = symphonyArenaCenter;
        }

        public int getSymphonyPrepTicks() {
                return symphonyPrepTicks;
        }

        public void setSymphonyPrepTicks(int symphonyPrepTicks) {
                this.symphonyPrepTicks = symphonyPrepTicks;
        }

        public int getSymphonyMobCheckCooldown() {
                return symphonyMobCheckCooldown;
        }

        public void setSymphonyMobCheckCooldown(int symphonyMobCheckCooldown) {
                this.symphonyMobCheckCooldown = symphonyMobCheckCooldown;
        }

        public int getSymphonyMobsToSpawn() {
                return symphonyMobsToSpawn;
        }

        public void setSymphonyMobsToSpawn(int symphonyMobsToSpawn) {
                this.symphonyMobsToSpawn = symphonyMobsToSpawn;
        }

        public int getSymphonySpawnTimer() {
                return symphonySpawnTimer;
        }

        public void setSymphonySpawnTimer(int symphonySpawnTimer) {
                this.symphonySpawnTimer = symphonySpawnTimer;
        }

        /**
         * Live set, not a copy; additions and removals are saved by save.
         */
        public Set<UUID> getSymphonyParticipants() {
                return symphonyParticipants;
        }

        /**
         * Live map; it is in memory only, since save and load ignore it.
         */
        public Map<BlockPos, BlockState> getSymphonyOriginalBlockStates() {
                return symphonyOriginalBlockStates;
        }

        /**
         * Live list; like the map above, it is not persisted.
         */
        public List<BlockPos> getSymphonyActiveFirePositions() {
                return symphonyActiveFirePositions;
        }
}
