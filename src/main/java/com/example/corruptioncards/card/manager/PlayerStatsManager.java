/*
 * Keeps per-player counters for the combo, chain_lightning, golden_touch and vengeance cards in
 * one map keyed by UUID. Reads go through a shared all-zero record, so an unknown player reads as
 * zeros without gaining an entry. Writes create the entry on demand. load and save turn the map
 * into a PlayerStatsManager list under the PlayerStats key and back again, and resetDailyStats
 * zeroes everything except the vengeance counts.
 */
package com.example.corruptioncards.card.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;

/**
 * Per-player counters for the combo, chain_lightning, golden_touch and vengeance cards, by UUID. A
 * player with no entry reads as all zeros. Vengeance kills are kept per entity type id.
 */
public class PlayerStatsManager {

    /**
     * Mutable per-player record; the long fields hold whatever times the callers pass in, and
     * vengeanceKills maps an entity type's registry id string to a kill count.
     */
    private static class Stats {
        int combo;
        long lastHitTime;
        long lastStackIncreaseTime;
        int chainLightningHits;
        int goldenTouchKills;
        final Map<String, Integer> vengeanceKills = new HashMap<>();
    }

    /**
     * Returned for players with no entry; never written to.
     */
    private static final Stats NONE = new Stats();

    /**
     * Holds only players that were written to or loaded; entries are never removed here, even when
     * resetDailyStats zeroes them.
     */
    private final Map<UUID, Stats> stats = new HashMap<>();

    /**
     * Does not insert, so the getters below never grow the map; the result must not be written to,
     * since it may be the shared NONE.
     */
    private Stats get(UUID id) {
        return stats.getOrDefault(id, NONE);
    }

    /**
     * Every setter and vengeance mutator goes through here, so even resetVengeanceKills on an
     * unknown player adds a zeroed entry.
     */
    private Stats getOrCreate(UUID id) {
        return stats.computeIfAbsent(id, k -> new Stats());
    }

    /**
     * Merges into the map without clearing it first: a loaded UUID overwrites that player's five
     * scalars, while vengeance keys already in memory but absent from the tag are kept. Missing
     * numeric keys read as 0.
     */
    public void load(CompoundTag nbt) {
        ListTag list = nbt.getList("PlayerStats", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            if (!tag.hasUUID("UUID")) continue;
            Stats s = getOrCreate(tag.getUUID("UUID"));
            s.combo = tag.getInt("Combo");
            s.lastHitTime = tag.getLong("LastHitTime");
            s.lastStackIncreaseTime = tag.getLong("LastStackIncreaseTime");
            s.chainLightningHits = tag.getInt("ChainLightningHits");
            s.goldenTouchKills = tag.getInt("GoldenTouchKills");
            CompoundTag kills = tag.getCompound("VengeanceKills");
            // Each key of VengeanceKills is an entity type id such as "minecraft:zombie", with its
            // count as the int value.
            for (String type : kills.getAllKeys()) s.vengeanceKills.put(type, kills.getInt(type));
        }
    }

    public void save(CompoundTag nbt) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Stats> e : stats.entrySet()) {
            Stats s = e.getValue();
            CompoundTag tag = new CompoundTag();
            tag.putUUID("UUID", e.getKey());
            tag.putInt("Combo", s.combo);
            tag.putLong("LastHitTime", s.lastHitTime);
            tag.putLong("LastStackIncreaseTime", s.lastStackIncreaseTime);
            tag.putInt("ChainLightningHits", s.chainLightningHits);
            tag.putInt("GoldenTouchKills", s.goldenTouchKills);
            CompoundTag kills = new CompoundTag();
            // Writes one int per entity type id, the same layout load reads back.
            s.vengeanceKills.forEach(kills::putInt);
            tag.put("VengeanceKills", kills);
            list.add(tag);
        }
        nbt.put("PlayerStats", list);
    }

    /**
     * Clears the stats of the daily lucky cards. Vengeance kills belong to a permanent card and are
     * kept.
     */
    public void resetDailyStats() {
        // Zeroes only the players already present; it neither removes entries nor touches
        // vengeanceKills.
        for (Stats s : stats.values()) {
            s.combo = 0;
            s.lastHitTime = 0;
            s.lastStackIncreaseTime = 0;
            s.chainLightningHits = 0;
            s.goldenTouchKills = 0;
        }
    }

    /**
     * Getters read through get and setters write through getOrCreate, so reading an unknown player
     * never creates an entry.
     */
    public int getPlayerCombo(UUID id) { return get(id).combo; }
    public void setPlayerCombo(UUID id, int val) { getOrCreate(id).combo = val; }
    public long getLastHitTime(UUID id) { return get(id).lastHitTime; }
    public void setLastHitTime(UUID id, long val) { getOrCreate(id).lastHitTime = val; }
    public long getLastStackIncreaseTime(UUID id) { return get(id).lastStackIncreaseTime; }
    public void setLastStackIncreaseTime(UUID id, long val) { getOrCreate(id).lastStackIncreaseTime = val; }
    public int getChainLightningHits(UUID id) { return get(id).chainLightningHits; }
    public void setChainLightningHits(UUID id, int val) { getOrCreate(id).chainLightningHits = val; }
    public int getGoldenTouchKills(UUID id) { return get(id).goldenTouchKills; }
    public void setGoldenTouchKills(UUID id, int val) { getOrCreate(id).goldenTouchKills = val; }

    /**
     * The key is the type's registry id as a string, matching the keys that load and save use.
     */
    public int getVengeanceKills(UUID id, EntityType<?> type) {
        return get(id).vengeanceKills.getOrDefault(EntityType.getKey(type).toString(), 0);
    }

    /**
     * merge stores 1 on the first kill of a type and adds 1 after that, so three kills read back
     * as 3.
     */
    public void addVengeanceKill(UUID id, EntityType<?> type) {
        getOrCreate(id).vengeanceKills.merge(EntityType.getKey(type).toString(), 1, Integer::sum);
    }

    /**
     * Drops the key entirely rather than storing 0; getVengeanceKills then falls back to 0.
     */
    public void resetVengeanceKills(UUID id, EntityType<?> type) {
        getOrCreate(id).vengeanceKills.remove(EntityType.getKey(type).toString());
    }
}
