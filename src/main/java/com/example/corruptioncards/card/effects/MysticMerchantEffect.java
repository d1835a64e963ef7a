/*
 * Runs a once-per-day Overworld event through repeated calls to tick: it spawns a named wandering
 * trader with a fixed list of potion and supply trades plus one random enchanted diamond item.
 * WorldCardData holds the shared state: the trader's UUID, its spawn game time and last known
 * position, the day it spawned, and the scheduled tick of the day. Each tick first checks any
 * existing merchant and despawns it when the card lapses or when no trade has happened within
 * 12000 ticks. Then, while the card is active for the current day, it picks a random time of day
 * and calls spawnMysticMerchant once that time has passed. upgradeMerchantTrades replaces the
 * trader's offers using createGearOffer and getPotionStack.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class MysticMerchantEffect {

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;

        // Day index from total day time, for example a day time of 50000 gives day 2.
        long currentDay = level.getDayTime() / 24000L;
        // The card counts only when it was drawn on the current day, so a card from a previous day
        // despawns the merchant on the next tick.
        boolean isCardActive = data.getLastCardDay() == currentDay && 
                               data.getActiveLuckyCards().contains("mystic_merchant");

        UUID merchantUuid = data.getMysticMerchantUuid();

        // --- Handle Existing Merchant ---
        if (merchantUuid != null) {
            // Lookup by UUID finds the trader only while its entity is loaded in this level.
            Entity entity = level.getEntity(merchantUuid);
            if (entity instanceof WanderingTrader trader) {
                // If card is not active or trader is removed, despawn
                if (!isCardActive || trader.isRemoved()) {
                    despawnMerchant(level, trader);
                    clearMerchantData(data);
                } else {
                    // The last position seen, so an unloaded chunk can be told from a lost trader.
                    data.setMysticMerchantPos(trader.blockPosition());
                    // Check if player has traded
                    boolean hasTraded = trader.getOffers().stream().anyMatch(offer -> offer.getUses() > 0);
                    
                    // Only check timeout if no trade has occurred yet
                    if (!hasTraded) {
                        // For a merchant spawned at game time 100000, this despawns it on the
                        // first tick after 112000 if no one has traded.
                        long spawnTime = data.getMysticMerchantSpawnGameTime();
                        // 600 seconds * 20 ticks/sec = 12000 ticks
                        if (level.getGameTime() - spawnTime > 12000) {
                            despawnMerchant(level, trader);
                            clearMerchantData(data);
                        }
                    }
                }
            } else {
                // Trader not found in level (e.g. chunk unloaded)
                // Keep data while the chunk is unloaded, so the merchant can still be found later
                BlockPos merchantPos = data.getMysticMerchantPos();
                // Checks the chunk where the trader was last seen. While that chunk is unloaded,
                // the data is kept.
                if (merchantPos == null || level.isLoaded(merchantPos)) {
                    // If the chunk is still loaded but the entity is gone, it's dead or transformed
                    clearMerchantData(data);
                }
            }
        }

        // --- Handle Scheduling ---
        if (isCardActive) {
            // The spawned day stops a second merchant from appearing the same day, even after the
            // first one has been despawned and cleared.
            long lastSpawnedDay = data.getMysticMerchantSpawnedDay();
            if (lastSpawnedDay != currentDay) {
                // Time within the current day, 0 to 23999.
                int currentDayTime = (int) (level.getDayTime() % 24000L);
                // A negative value means no time is scheduled; spawnMysticMerchant sets it back to
                // -1 after a spawn.
                int targetTick = data.getMysticMerchantTargetSpawnTick();

                // Schedule for today if not already scheduled
                if (targetTick < 0) {
                    // nextInt(18000) returns 0 to 17999, so the target falls between 2000 and
                    // 19999 inclusive.
                    targetTick = 2000 + level.random.nextInt(18000); // Spawn between 2000 and 20000 ticks
                    data.setMysticMerchantTargetSpawnTick(targetTick);
                }

                // Spawn if time has reached and no merchant is currently active
                if (currentDayTime >= targetTick && data.getMysticMerchantUuid() == null) {
                    // If no players are online or the trader cannot be created, nothing is
                    // recorded and the same target triggers another try on the next tick.
                    spawnMysticMerchant(level, data);
                }
            }
        }
    }

    /**
     * Leaves the spawned day and target tick untouched, so clearing a merchant never allows
     * another spawn on the same day.
     */
    private static void clearMerchantData(WorldCardData data) {
        data.setMysticMerchantUuid(null);
        data.setMysticMerchantSpawnGameTime(0L);
        data.setMysticMerchantPos(null);
    }

    private static void spawnMysticMerchant(ServerLevel level, WorldCardData data) {
        // Returns before touching any data, so the scheduled spawn stays pending.
        if (level.players().isEmpty()) return;
        // Chooses a random player in this level to spawn near.
        ServerPlayer player = level.players().get(level.random.nextInt(level.players().size()));
        BlockPos playerPos = player.blockPosition();
        
        // Spawn at a random location around the player (12-20 blocks away)
        double angle = level.random.nextDouble() * 2 * Math.PI;
        // Distance ranges from 12 up to, but not including, 20 blocks; for example, angle 0 and
        // distance 12 place the trader 12 blocks along +X from the player.
        double distance = 12 + level.random.nextDouble() * 8;
        // The int cast truncates toward zero, so negative coordinates round toward zero rather
        // than down.
        int spawnX = (int) (playerPos.getX() + Math.cos(angle) * distance);
        int spawnZ = (int) (playerPos.getZ() + Math.sin(angle) * distance);
        // The MOTION_BLOCKING heightmap gives the first Y above the topmost motion-blocking block,
        // so the trader stands on the surface.
        int spawnY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, spawnX, spawnZ);
        BlockPos spawnPos = new BlockPos(spawnX, spawnY, spawnZ);

        // create can return null; in that case nothing is spawned or recorded.
        WanderingTrader trader = EntityType.WANDERING_TRADER.create(level);
        if (trader != null) {
            trader.setPos(spawnX, spawnY, spawnZ);
            // Finalized with the EVENT spawn type before the name and trades are set.
            trader.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.EVENT, null);
            
            // The section-sign codes make the name light purple and bold.
            trader.setCustomName(Component.literal("§d§l✨ Mystic Merchant ✨"));
            trader.setCustomNameVisible(true);

            // Replaces the offers before the trader is added to the level.
            upgradeMerchantTrades(trader);

            level.addFreshEntity(trader);
            
            // Save UUID and spawn time for the despawn logic
            data.setMysticMerchantUuid(trader.getUUID());
            data.setMysticMerchantSpawnGameTime(level.getGameTime());
            // Update last spawned day and position
            data.setMysticMerchantSpawnedDay(level.getDayTime() / 24000L);
            data.setMysticMerchantTargetSpawnTick(-1);
            // The spawn position serves as the last known position until tick updates it from the
            // live trader.
            data.setMysticMerchantPos(spawnPos);
            
            // Sends the coordinates to every player on the server as a chat message; false means
            // it is not shown in the action bar.
            level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§d§l✨ A Mystic Merchant has appeared at X: " + spawnX + ", Y: " + spawnY + ", Z: " + spawnZ + "! Seek him out! ✨"), false);
            
            level.playSound(null, spawnPos, SoundEvents.WANDERING_TRADER_DRINK_MILK, SoundSource.AMBIENT, 1.0f, 1.0f);
            // Sends 35 enchant particles spread 0.5, 1.0 and 0.5 blocks around a point one block
            // above the spawn block.
            level.sendParticles(ParticleTypes.ENCHANT, spawnX + 0.5, spawnY + 1.0, spawnZ + 0.5, 35, 0.5, 1.0, 0.5, 0.2);
        }
    }

    /**
     * Helper method to safely despawn the trader without dropping items
     */
    private static void despawnMerchant(ServerLevel level, WanderingTrader trader) {
        BlockPos pos = trader.blockPosition();
        level.playSound(null, pos, SoundEvents.WANDERING_TRADER_DISAPPEARED, SoundSource.AMBIENT, 1.0f, 1.0f);
        level.sendParticles(ParticleTypes.POOF, 
            pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 
            20, 0.5, 1.0, 0.5, 0.1);
        // discard removes the entity without a death, so no drops or death handling occur.
        trader.discard();
    }

    private static void upgradeMerchantTrades(WanderingTrader trader) {
        // Each offer takes cost, result, max uses, villager XP and price multiplier, in that
        // order; these ten offers appear on every merchant.
        VillagerTrades.ItemListing[] fixedTrades = new VillagerTrades.ItemListing[]{
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 7), getPotionStack(Potions.STRONG_STRENGTH), 8, 2, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 4), getPotionStack(Potions.INVISIBILITY), 8, 2, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 8), getPotionStack(Potions.LONG_NIGHT_VISION), 8, 2, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 4), getPotionStack(Potions.STRONG_SWIFTNESS), 8, 2, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 6), getPotionStack(Potions.STRONG_REGENERATION), 6, 5, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 5), getPotionStack(Potions.LONG_FIRE_RESISTANCE), 6, 5, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 3), getPotionStack(Potions.LONG_LEAPING), 6, 5, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 9), getPotionStack(Potions.LONG_TURTLE_MASTER), 6, 5, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 2), new ItemStack(Items.GUNPOWDER, 3), 12, 1, 0.05f),
            (entity, rand) -> new MerchantOffer(new ItemCost(Items.EMERALD, 3), new ItemStack(Items.FIREWORK_ROCKET, 8), 10, 1, 0.05f)
        };

        // Nine gear offers, one of which is picked per merchant; each passes its price and
        // enchantments to createGearOffer.
        VillagerTrades.ItemListing[] customGearPool = new VillagerTrades.ItemListing[]{
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_SWORD, "§d§lMystic Blade", 33, Enchantments.SHARPNESS, Enchantments.FIRE_ASPECT, 2),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_PICKAXE, "§d§lMystic Pickaxe", 28, Enchantments.EFFICIENCY, Enchantments.FORTUNE, 3),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_AXE, "§d§lMystic Axe", 23, Enchantments.EFFICIENCY, Enchantments.UNBREAKING, 3),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_SHOVEL, "§d§lMystic Shovel", 19, Enchantments.EFFICIENCY, Enchantments.FORTUNE, 3),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_HOE, "§d§lMystic Hoe", 17, Enchantments.EFFICIENCY, Enchantments.FORTUNE, 3),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_HELMET, "§d§lMystic Helmet", 29, Enchantments.PROTECTION, Enchantments.UNBREAKING, 3),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_CHESTPLATE, "§d§lMystic Chestplate", 40, Enchantments.PROTECTION, Enchantments.UNBREAKING, 3),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_LEGGINGS, "§d§lMystic Leggings", 36, Enchantments.PROTECTION, Enchantments.UNBREAKING, 3),
            (entity, rand) -> createGearOffer(entity, Items.DIAMOND_BOOTS, "§d§lMystic Boots", 25, Enchantments.PROTECTION, Enchantments.FEATHER_FALLING, 3)
        };

        // Clears whatever offers the trader already has, so only the lists above remain.
        trader.getOffers().clear();
        for (VillagerTrades.ItemListing trade : fixedTrades) {
            trader.getOffers().add(trade.getOffer(trader, trader.getRandom()));
        }
        // Pick one random custom gear item from the pool
        VillagerTrades.ItemListing randomGearTrade = customGearPool[trader.getRandom().nextInt(customGearPool.length)];
        // The trader ends with eleven offers: the ten fixed ones followed by one gear offer.
        trader.getOffers().add(randomGearTrade.getOffer(trader, trader.getRandom()));
    }

    /**
     * firstEnchantment is always applied at level 4 and secondEnchantment at secondLevel. For
     * example, the sword gets Sharpness IV and Fire Aspect II for 33 emeralds. A null key skips
     * that enchantment. getOrThrow throws if a key is missing from the enchantment registry.
     */
    private static MerchantOffer createGearOffer(Entity entity, ItemLike item, String name, int emeralds, 
        ResourceKey<Enchantment> firstEnchantment, 
        ResourceKey<Enchantment> secondEnchantment, int secondLevel) {
        ItemStack stack = new ItemStack(item);
        // Enchantments are looked up through the entity's own level registries.
        var registry = entity.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        if (firstEnchantment != null) {
            stack.enchant(registry.getOrThrow(firstEnchantment), 4);
        }
        if (secondEnchantment != null) {
            stack.enchant(registry.getOrThrow(secondEnchantment), secondLevel);
        }
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        // Gear can be bought only once per merchant, gives 15 villager XP, and has a 0.2 price
        // multiplier.
        return new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), stack, 1, 15, 0.2f);
    }

    /**
     * Builds a plain drinkable potion item whose contents are the given potion.
     */
    private static ItemStack getPotionStack(Holder<Potion> potion) {
        ItemStack stack = new ItemStack(Items.POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}
