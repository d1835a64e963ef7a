/*
 * Keeps the card game's world-wide state in one SavedData object stored in the overworld, so every
 * dimension reads and writes the same copy. load rebuilds the object from NBT, and save writes the
 * same keys back. Four manager objects add and read their own entries in that same tag.
 * checkDayChange must be called with the current day so daily lucky cards and counters reset, and
 * addCard records a chosen card and seeds the cooldown of the event it starts. Setters call
 * setDirty so the storage writes the change, but lists and managers handed out directly are not
 * marked dirty when they are edited.
 */
package com.example.corruptioncards.card;

import com.example.corruptioncards.card.manager.CatastropheManager;
import com.example.corruptioncards.card.manager.MysticalPotsManager;
import com.example.corruptioncards.card.manager.PendingSelectionManager;
import com.example.corruptioncards.card.manager.PlayerStatsManager;
import com.example.corruptioncards.config.ModConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class WorldCardData extends SavedData {
    /**
     * Key under which the data storage files this object; with a different key, computeIfAbsent
     * would not find data already saved and would start from an empty instance.
     */
    private static final String DATA_NAME = "corruption_cards_data";
    /**
     * Shared by the cooldown rolls in addCard and passed to catastropheManager.load.
     */
    private final Random random = new Random();

    /**
     * Permanent card ids in the order they were added; addCard never adds an id twice, and
     * checkDayChange leaves this list alone.
     */
    private final List<String> activePermanentCards = new ArrayList<>();
    /**
     * Lucky card ids for the current day only; checkDayChange clears them when the day changes.
     */
    private final List<String> activeLuckyCards = new ArrayList<>();
    /**
     * Day on which daily state was last reset; -1 means never, so the first checkDayChange call
     * with any other day resets.
     */
    private long lastCardDay = -1;
    private final MysticalPotsManager mysticalPotsManager = new MysticalPotsManager();
    private final CatastropheManager catastropheManager = new CatastropheManager();
    private final PlayerStatsManager playerStatsManager = new PlayerStatsManager();
    private final PendingSelectionManager pendingSelectionManager = new PendingSelectionManager();
    /**
     * Positions whose fortune reward was already claimed; the set drops duplicate positions and is
     * never cleared by the day reset.
     */
    private final Set<BlockPos> claimedFortuneRewards = new HashSet<>();
    /**
     * Live web projectiles kept across saves; callers change this list through getFlyingWebs.
     */
    private final List<FlyingWeb> flyingWebs = new ArrayList<>();
    private boolean singularityTriggered = false;
    private boolean nightmareMode = false;
    private boolean spawnedTitan = false;
    /**
     * Null means no merchant is recorded; save then writes no UUID key, so a reload also leaves it
     * null.
     */
    private UUID mysticMerchantUuid = null;
    private long mysticMerchantSpawnGameTime = 0;
    private long mysticMerchantSpawnedDay = -1;
    /**
     * Defaults to -1 and is saved and loaded as an int, unlike the two long merchant fields above.
     */
    private int mysticMerchantTargetSpawnTick = -1;
    /**
     * Written as three separate int keys, and only when not null.
     */
    private BlockPos mysticMerchantPos = null;

    /**
     * Always uses the overworld's data storage, whatever level is passed, so all dimensions get
     * one shared instance. computeIfAbsent builds an empty one with the constructor when nothing
     * is stored under DATA_NAME, and calls load when saved data exists.
     */
    public static WorldCardData get(ServerLevel level) {
        ServerLevel overworld = level.getServer().overworld();
        return overworld.getDataStorage().computeIfAbsent(new SavedData.Factory<>(WorldCardData::new, WorldCardData::load, null), DATA_NAME);
    }

    /**
     * Mutable web state: position, velocity and remaining life. The public constructor starts life
     * at 40, and the private one lets load restore the saved life.
     */
    public static class FlyingWeb {
        public Vec3 pos; public Vec3 velocity; public int life;
        public FlyingWeb(Vec3 pos, Vec3 velocity) { this.pos = pos; this.velocity = velocity; this.life = 40; }
        private FlyingWeb(Vec3 pos, Vec3 velocity, int life) {
            this.pos = pos; this.velocity = velocity; this.life = life;
        }
        /**
         * Each vector component is stored as its own double key, the form load reads back.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("PosX", pos.x); tag.putDouble("PosY", pos.y); tag.putDouble("PosZ", pos.z);
            tag.putDouble("VelX", velocity.x); tag.putDouble("VelY", velocity.y); tag.putDouble("VelZ", velocity.z);
            tag.putInt("Life", life);
            return tag;
        }
        /**
         * Missing keys read as 0, so a tag without Life gives a web with life 0 and a tag without
         * positions gives the origin.
         */
        public static FlyingWeb load(CompoundTag tag) {
            Vec3 pos = new Vec3(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
            Vec3 velocity = new Vec3(tag.getDouble("VelX"), tag.getDouble("VelY"), tag.getDouble("VelZ"));
            int life = tag.getInt("Life");
            return new FlyingWeb(pos, velocity, life);
        }
    }

    /**
     * Starts from a default instance and overwrites a scalar field only when its key is present.
     * Absent keys keep the defaults, so an old save with no LastCardDay keeps -1 and resets on the
     * next day check.
     */
    public static WorldCardData load(CompoundTag tag, HolderLookup.Provider registryLookup) {
        WorldCardData data = new WorldCardData();

        // Entries that are not strings are not returned.
        ListTag permList = tag.getList("PermanentCards", Tag.TAG_STRING);
        // Order is kept, so permanent cards come back in the order they were saved.
        for (int i = 0; i < permList.size(); i++) data.activePermanentCards.add(permList.getString(i));

        ListTag luckyList = tag.getList("LuckyCards", Tag.TAG_STRING);
        for (int i = 0; i < luckyList.size(); i++) data.activeLuckyCards.add(luckyList.getString(i));

        // Each contains check keeps the field default when a key is absent, instead of taking the
        // 0 or false that a plain get would return.
        if (tag.contains("LastCardDay")) data.lastCardDay = tag.getLong("LastCardDay");
        if (tag.contains("SingularityTriggered")) data.singularityTriggered = tag.getBoolean("SingularityTriggered");
        if (tag.contains("NightmareMode")) data.nightmareMode = tag.getBoolean("NightmareMode");
        if (tag.contains("SpawnedTitan")) data.spawnedTitan = tag.getBoolean("SpawnedTitan");

        if (tag.contains("MysticMerchantUuid")) data.mysticMerchantUuid = tag.getUUID("MysticMerchantUuid");
        if (tag.contains("MysticMerchantSpawnGameTime")) data.mysticMerchantSpawnGameTime = tag.getLong("MysticMerchantSpawnGameTime");
        if (tag.contains("MysticMerchantSpawnedDay")) data.mysticMerchantSpawnedDay = tag.getLong("MysticMerchantSpawnedDay");
        // Read with getInt to match the putInt in save; the two long fields above use getLong.
        if (tag.contains("MysticMerchantTargetSpawnTick")) data.mysticMerchantTargetSpawnTick = tag.getInt("MysticMerchantTargetSpawnTick");

        // Only the X key is checked; if it exists but Y or Z does not, the missing coordinate
        // reads as 0.
        if (tag.contains("MysticMerchantPosX")) {
            data.mysticMerchantPos = new BlockPos(tag.getInt("MysticMerchantPosX"), tag.getInt("MysticMerchantPosY"), tag.getInt("MysticMerchantPosZ"));
        }
        // An absent key gives an empty list, which leaves no claimed positions; duplicate
        // positions in the file collapse into one entry in the set.
        ListTag fortuneList = tag.getList("ClaimedFortuneRewards", Tag.TAG_COMPOUND);
        for (int i = 0; i < fortuneList.size(); i++) {
            CompoundTag posTag = fortuneList.getCompound(i);
            int x = posTag.getInt("X"); int y = posTag.getInt("Y"); int z = posTag.getInt("Z");
            data.claimedFortuneRewards.add(new BlockPos(x, y, z));
        }
        ListTag webList = tag.getList("FlyingWebs", Tag.TAG_COMPOUND);
        // Each entry is restored with its saved life through the private FlyingWeb constructor.
        for (int i = 0; i < webList.size(); i++) {
            data.flyingWebs.add(FlyingWeb.load(webList.getCompound(i)));
        }

        // The managers read their own keys from the same root tag. The catastrophe manager also
        // gets the permanent card list, already filled from the tag above, and the shared random,
        // so this call must stay after the card lists are loaded.
        data.catastropheManager.load(tag, data.activePermanentCards, data.random);
        data.playerStatsManager.load(tag);
        data.pendingSelectionManager.load(tag);
        data.mysticalPotsManager.load(tag);

        return data;
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        ListTag permList = new ListTag();
        for (String id : activePermanentCards) permList.add(StringTag.valueOf(id));
        tag.put("PermanentCards", permList);

        ListTag luckyList = new ListTag();
        for (String id : activeLuckyCards) luckyList.add(StringTag.valueOf(id));
        tag.put("LuckyCards", luckyList);

        // Written even when it is still -1, so a never-reset world reloads as never reset.
        tag.putLong("LastCardDay", lastCardDay);
        tag.putBoolean("SingularityTriggered", singularityTriggered);
        tag.putBoolean("NightmareMode", nightmareMode);
        tag.putBoolean("SpawnedTitan", spawnedTitan);

        // Skipped when null, since putUUID needs a value; load then finds no key and keeps null.
        if (mysticMerchantUuid != null) tag.putUUID("MysticMerchantUuid", mysticMerchantUuid);
        tag.putLong("MysticMerchantSpawnGameTime", mysticMerchantSpawnGameTime);
        tag.putLong("MysticMerchantSpawnedDay", mysticMerchantSpawnedDay);
        tag.putInt("MysticMerchantTargetSpawnTick", mysticMerchantTargetSpawnTick);

        ListTag fortuneList = new ListTag();
        // HashSet order is arbitrary, so the saved list order can differ between saves; load does
        // not depend on it.
        for (BlockPos pos : claimedFortuneRewards) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", pos.getX()); posTag.putInt("Y", pos.getY()); posTag.putInt("Z", pos.getZ());
            fortuneList.add(posTag);
        }
        tag.put("ClaimedFortuneRewards", fortuneList);

        ListTag webList = new ListTag();
        for (FlyingWeb web : flyingWebs) webList.add(web.save());
        tag.put("FlyingWebs", webList);

        // Written only when a position is set; load checks only for the X key to decide whether to
        // rebuild it.
        if (mysticMerchantPos != null) {
            tag.putInt("MysticMerchantPosX", mysticMerchantPos.getX());
            tag.putInt("MysticMerchantPosY", mysticMerchantPos.getY());
            tag.putInt("MysticMerchantPosZ", mysticMerchantPos.getZ());
        }

        catastropheManager.save(tag);
        playerStatsManager.save(tag);
        pendingSelectionManager.save(tag);
        mysticalPotsManager.save(tag);

        return tag;
    }

    /**
     * Tests only for inequality, so a day that moves backwards also resets. Example: lastCardDay
     * 5, currentDay 6 clears lucky cards, clears mystical pots in the level, resets daily
     * catastrophe and player counters, stores 6 and marks dirty; a second call with 6 then does
     * nothing. Permanent cards, claimed rewards and the flags are kept.
     */
    public void checkDayChange(ServerLevel level, long currentDay) {
        if (this.lastCardDay != currentDay) {
            this.activeLuckyCards.clear();
            // Needs the level, since clearing pots goes through the world and not only this data.
            mysticalPotsManager.clear(level);
            catastropheManager.resetDailyCounters();
            playerStatsManager.resetDailyStats();
            // Stored last, after all resets, so the day only counts as handled once every daily
            // reset has run.
            this.lastCardDay = currentDay;
            this.setDirty();
        }
    }

    /**
     * A permanent card is recorded once, and its event cooldown is rolled only on that first add.
     * A lucky card id is also recorded once, but the fallen_star and chicken_chokey cooldowns are
     * rolled again on every call, even when the card is already active.
     */
    public void addCard(CardData card) {
        if (card.type() == CardType.PERMANENT) {
            if (!activePermanentCards.contains(card.id())) {
                activePermanentCards.add(card.id());

                // Permanent ids not matched here are only recorded and start no cooldown.
                switch (card.id()) {
                    case "earthquake" -> {
                        int min = ModConfig.INSTANCE.getEarthquakeMin();
                        int max = ModConfig.INSTANCE.getEarthquakeMax();
                        // The roll gives min up to max minus 1. Example: min 1000 and max 3000
                        // give nextInt(2000), so 1000 to 2999. When max is not above min, Math.max
                        // forces a bound of 1, so the cooldown is exactly min and nextInt never
                        // gets a bound of 0 or less.
                        catastropheManager.setEarthquakeCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    case "explosive_barrels" -> {
                        int min = ModConfig.INSTANCE.getExplosiveBarrelMin();
                        int max = ModConfig.INSTANCE.getExplosiveBarrelMax();
                        catastropheManager.setExplosiveBarrelCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    case "monster_horde" -> {
                        int min = ModConfig.INSTANCE.getHordeMin();
                        int max = ModConfig.INSTANCE.getHordeMax();
                        catastropheManager.setHordeCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    case "the_hunt" -> {
                        int min = ModConfig.INSTANCE.getHuntMin();
                        int max = ModConfig.INSTANCE.getHuntMax();
                        catastropheManager.setHuntCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    case "infestation" -> {
                        int min = ModConfig.INSTANCE.getInfestationMin();
                        int max = ModConfig.INSTANCE.getInfestationMax();
                        catastropheManager.setInfestationCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    case "world_bosses" -> {
                        int min = ModConfig.INSTANCE.getWorldBossMin();
                        int max = ModConfig.INSTANCE.getWorldBossMax();
                        catastropheManager.setWorldBossCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    case "immortal_silverfish" -> {
                        int min = ModConfig.INSTANCE.getSilverfishMin();
                        int max = ModConfig.INSTANCE.getSilverfishMax();
                        catastropheManager.setSilverfishCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    case "astral_annihilation" -> {
                        int min = ModConfig.INSTANCE.getAstralAnnihilationMin();
                        int max = ModConfig.INSTANCE.getAstralAnnihilationMax();
                        catastropheManager.setAstralAnnihilationCooldown(min + random.nextInt(Math.max(1, max - min)));
                    }
                    // Uses a fixed value from the config, with no random part.
                    case "symphony_of_ruin" -> catastropheManager.setSymphonyCooldown(ModConfig.INSTANCE.getSymphonyCooldown());
                    // Sets a timer rather than a cooldown, also taken straight from the config.
                    case "nether_invasion" -> catastropheManager.setNetherInvasionTimer(ModConfig.INSTANCE.getNetherInvasionTimer());
                    // Not read from the config: 24000 plus 0 to 23999, so 24000 to 47999.
                    case "unknown" -> catastropheManager.setUnknownCooldown(24000 + random.nextInt(24000));
                }
            }
        } else {
            if (!activeLuckyCards.contains(card.id())) {
                activeLuckyCards.add(card.id());
            }
            if (card.id().equals("fallen_star")) {
                // 4000 plus 0 to 3999, so 4000 to 7999.
                catastropheManager.setFallenStarCooldown(4000 + random.nextInt(4000));
            } else if (card.id().equals("chicken_chokey")) {
                // 3000 plus 0 to 5999, so 3000 to 8999.
                catastropheManager.setChickenChokeyCooldown(3000 + random.nextInt(6000));
            }
        }
        // Marks dirty even when a duplicate permanent card changed nothing.
        this.setDirty();
    }

    /**
     * Hands out the manager itself; changes made through it are not marked dirty here, unlike the
     * setter wrappers below.
     */
    public CatastropheManager getCatastropheManager() {
        return this.catastropheManager;
    }

    public UUID getMysticMerchantUuid() { return mysticMerchantUuid; }
    /**
     * Each merchant setter marks the data dirty, so the value is written on the next save.
     */
    public void setMysticMerchantUuid(UUID uuid) { this.mysticMerchantUuid = uuid; this.setDirty(); }
    public long getMysticMerchantSpawnGameTime() { return mysticMerchantSpawnGameTime; }
    public void setMysticMerchantSpawnGameTime(long val) { this.mysticMerchantSpawnGameTime = val; this.setDirty(); }
    public long getMysticMerchantSpawnedDay() { return mysticMerchantSpawnedDay; }
    public void setMysticMerchantSpawnedDay(long val) { this.mysticMerchantSpawnedDay = val; this.setDirty(); }
    public int getMysticMerchantTargetSpawnTick() { return mysticMerchantTargetSpawnTick; }
    public void setMysticMerchantTargetSpawnTick(int val) { this.mysticMerchantTargetSpawnTick = val; this.setDirty(); }

    public BlockPos getMysticMerchantPos() { return mysticMerchantPos; }
    public void setMysticMerchantPos(BlockPos pos) { this.mysticMerchantPos = pos; this.setDirty(); }

    /**
     * Returns the live list; adding, removing or ticking webs through it does not call setDirty.
     */
    public List<FlyingWeb> getFlyingWebs() { return flyingWebs; }

    /**
     * Stores the card choices offered to one player and marks dirty; the showIntro flag is kept
     * with them for shouldShowPendingIntro.
     */
    public void setPendingSelection(UUID playerId, List<CardData> cards, boolean showIntro) {
        pendingSelectionManager.setSelection(playerId, cards, showIntro);
        this.setDirty();
    }

    /**
     * These reads only pass through to the selection manager and do not mark dirty.
     */
    public boolean hasPendingSelection(UUID playerId) { return pendingSelectionManager.hasSelection(playerId); }
    public List<CardData> getPendingCards(UUID playerId) { return pendingSelectionManager.getPendingCards(playerId); }
    public boolean shouldShowPendingIntro(UUID playerId) { return pendingSelectionManager.shouldShowIntro(playerId); }

    /**
     * Removes the player's pending choice through the manager and marks dirty.
     */
    public void clearPendingSelection(UUID playerId) {
        pendingSelectionManager.clear(playerId);
        this.setDirty();
    }

    /**
     * Both calls mark dirty even when the position was already present or absent.
     */
    public void addMysticalPot(BlockPos pos) { mysticalPotsManager.add(pos); this.setDirty(); }
    public void removeMysticalPot(BlockPos pos) { mysticalPotsManager.remove(pos); this.setDirty(); }
    public boolean hasClaimedFortuneReward(BlockPos pos) { return claimedFortuneRewards.contains(pos); }
    /**
     * Claiming a position again leaves the set unchanged but still marks dirty.
     */
    public void claimFortuneReward(BlockPos pos) { claimedFortuneRewards.add(pos); this.setDirty(); }
    public boolean isMysticalPot(BlockPos pos) { return mysticalPotsManager.contains(pos); }

    /**
     * Per-player counters held in the stats manager; each setter marks dirty, and resetDailyStats
     * in checkDayChange resets the daily ones.
     */
    public int getPlayerCombo(UUID id) { return playerStatsManager.getPlayerCombo(id); }
    public void setPlayerCombo(UUID id, int val) { playerStatsManager.setPlayerCombo(id, val); this.setDirty(); }
    public long getLastHitTime(UUID id) { return playerStatsManager.getLastHitTime(id); }
    public void setLastHitTime(UUID id, long val) { playerStatsManager.setLastHitTime(id, val); this.setDirty(); }
    public long getLastStackIncreaseTime(UUID id) { return playerStatsManager.getLastStackIncreaseTime(id); }
    public void setLastStackIncreaseTime(UUID id, long val) { playerStatsManager.setLastStackIncreaseTime(id, val); this.setDirty(); }
    public int getChainLightningHits(UUID id) { return playerStatsManager.getChainLightningHits(id); }
    public void setChainLightningHits(UUID id, int val) { playerStatsManager.setChainLightningHits(id, val); this.setDirty(); }
    public int getGoldenTouchKills(UUID id) { return playerStatsManager.getGoldenTouchKills(id); }
    public void setGoldenTouchKills(UUID id, int val) { playerStatsManager.setGoldenTouchKills(id, val); this.setDirty(); }
    /**
     * Vengeance kills are counted per player and per entity type; add and reset work on one type
     * at a time.
     */
    public int getVengeanceKills(UUID id, EntityType<?> type) { return playerStatsManager.getVengeanceKills(id, type); }
    public void addVengeanceKill(UUID id, EntityType<?> type) { playerStatsManager.addVengeanceKill(id, type); this.setDirty(); }
    public void resetVengeanceKills(UUID id, EntityType<?> type) { playerStatsManager.resetVengeanceKills(id, type); this.setDirty(); }

    /**
     * Returns the manager's list directly; changing it does not call setDirty.
     */
    public List<CatastropheManager.ActiveFallenStar> getActiveFallenStars() { return catastropheManager.getActiveFallenStars(); }
    /**
     * Each of these setters hands the value to the catastrophe manager and then marks dirty; the
     * getters only read it back.
     */
    public int getExplosiveBarrelCooldown() { return catastropheManager.getExplosiveBarrelCooldown(); }
    public void setExplosiveBarrelCooldown(int val) { catastropheManager.setExplosiveBarrelCooldown(val); this.setDirty(); }
    public int getWorldBossCooldown() { return catastropheManager.getWorldBossCooldown(); }
    public void setWorldBossCooldown(int val) { catastropheManager.setWorldBossCooldown(val); this.setDirty(); }
    public int getInfestationCooldown() { return catastropheManager.getInfestationCooldown(); }
    public void setInfestationCooldown(int val) { catastropheManager.setInfestationCooldown(val); this.setDirty(); }
    public int getInfestationDuration() { return catastropheManager.getInfestationDuration(); }
    public void setInfestationDuration(int val) { catastropheManager.setInfestationDuration(val); this.setDirty(); }
    public int getLuckyKingCooldown() { return catastropheManager.getLuckyKingCooldown(); }
    public void setLuckyKingCooldown(int val) { catastropheManager.setLuckyKingCooldown(val); this.setDirty(); }
    public boolean isLuckyKingSpawnedToday() { return catastropheManager.isLuckyKingSpawnedToday(); }
    public void setLuckyKingSpawnedToday(boolean val) { catastropheManager.setLuckyKingSpawnedToday(val); this.setDirty(); }
    public int getFallenStarCooldown() { return catastropheManager.getFallenStarCooldown(); }
    public void setFallenStarCooldown(int val) { catastropheManager.setFallenStarCooldown(val); this.setDirty(); }
    public int getFallenStarsCountToday() { return catastropheManager.getFallenStarsCountToday(); }
    public void setFallenStarsCountToday(int val) { catastropheManager.setFallenStarsCountToday(val); this.setDirty(); }
    public int getHuntCooldown() { return catastropheManager.getHuntCooldown(); }
    public void setHuntCooldown(int val) { catastropheManager.setHuntCooldown(val); this.setDirty(); }
    public int getHuntDuration() { return catastropheManager.getHuntDuration(); }
    public void setHuntDuration(int val) { catastropheManager.setHuntDuration(val); this.setDirty(); }
    public int getHordeCooldown() { return catastropheManager.getHordeCooldown(); }
    public void setHordeCooldown(int val) { catastropheManager.setHordeCooldown(val); this.setDirty(); }
    public int getEarthquakeCooldown() { return catastropheManager.getEarthquakeCooldown(); }
    public void setEarthquakeCooldown(int val) { catastropheManager.setEarthquakeCooldown(val); this.setDirty(); }
    public int getEarthquakeDuration() { return catastropheManager.getEarthquakeDuration(); }
    public void setEarthquakeDuration(int val) { catastropheManager.setEarthquakeDuration(val); this.setDirty(); }

    /**
     * Chicken chokey state; addCard seeds only the cooldown, and the remaining spawns, delay and
     * target are set through these methods.
     */
    public int getChickenChokeyCooldown() { return catastropheManager.getChickenChokeyCooldown(); }
    public void setChickenChokeyCooldown(int val) { catastropheManager.setChickenChokeyCooldown(val); this.setDirty(); }
    public int getChickenChokeyRemainingSpawns() { return catastropheManager.getChickenChokeyRemainingSpawns(); }
    public void setChickenChokeyRemainingSpawns(int val) { catastropheManager.setChickenChokeyRemainingSpawns(val); this.setDirty(); }
    public int getChickenChokeySpawnDelay() { return catastropheManager.getChickenChokeySpawnDelay(); }
    public void setChickenChokeySpawnDelay(int val) { catastropheManager.setChickenChokeySpawnDelay(val); this.setDirty(); }
    public double getChickenChokeyTargetX() { return catastropheManager.getChickenChokeyTargetX(); }
    public void setChickenChokeyTargetX(double val) { catastropheManager.setChickenChokeyTargetX(val); this.setDirty(); }
    public double getChickenChokeyTargetZ() { return catastropheManager.getChickenChokeyTargetZ(); }
    public void setChickenChokeyTargetZ(double val) { catastropheManager.setChickenChokeyTargetZ(val); this.setDirty(); }

    /**
     * addCard seeds this cooldown when the unknown permanent card is first added; later changes
     * come through this setter.
     */
    public int getUnknownCooldown() { return catastropheManager.getUnknownCooldown(); }
    public void setUnknownCooldown(int val) { catastropheManager.setUnknownCooldown(val); this.setDirty(); }
    public float getHiddenMysteryShift() { return catastropheManager.getHiddenMysteryShift(); }
    public void setHiddenMysteryShift(float val) { catastropheManager.setHiddenMysteryShift(val); this.setDirty(); }
    /**
     * addCard seeds the symphony cooldown from the config; the wave, mob count and spawn timer are
     * only changed through these setters.
     */
    public int getSymphonyCooldown() { return catastropheManager.getSymphonyCooldown(); }
    public void setSymphonyCooldown(int val) { catastropheManager.setSymphonyCooldown(val); this.setDirty(); }
    public int getSymphonyCurrentWave() { return catastropheManager.getSymphonyCurrentWave(); }
    public void setSymphonyCurrentWave(int val) { catastropheManager.setSymphonyCurrentWave(val); this.setDirty(); }
    public int getSymphonyMobsToSpawn() { return catastropheManager.getSymphonyMobsToSpawn(); }
    public void setSymphonyMobsToSpawn(int val) { catastropheManager.setSymphonyMobsToSpawn(val); this.setDirty(); }
    public int getSymphonySpawnTimer() { return catastropheManager.getSymphonySpawnTimer(); }
    public void setSymphonySpawnTimer(int val) { catastropheManager.setSymphonySpawnTimer(val); this.setDirty(); }

    public long getLastCardDay() { return lastCardDay; }
    /**
     * Both return the live lists; edits made through them are neither deduplicated nor marked
     * dirty.
     */
    public List<String> getActivePermanentCards() { return activePermanentCards; }
    public List<String> getActiveLuckyCards() { return activeLuckyCards; }
    /**
     * Flags that no day reset clears; each setter marks dirty.
     */
    public boolean isSingularityTriggered() { return singularityTriggered; }
    public void setSingularityTriggered(boolean val) { this.singularityTriggered = val; this.setDirty(); }
    public boolean isNightmareMode() { return nightmareMode; }
    public void setNightmareMode(boolean val) { this.nightmareMode = val; this.setDirty(); }
    public boolean hasSpawnedTitan() { return spawnedTitan; }
    public void setSpawnedTitan(boolean val) { this.spawnedTitan = val; this.setDirty(); }
}
