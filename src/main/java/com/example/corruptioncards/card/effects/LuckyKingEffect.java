package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Runs the "lucky_king" lucky card: once a day, after a random delay, a zombie king in golden
 * armour spawns near a random player. All of his gear drops when he is killed by a player.
 */
public class LuckyKingEffect {

    public static final String CARD_ID = "lucky_king";
    /**
     * The delay before the king appears is 1200 to 5999 ticks (one to five minutes).
     */
    private static final int MIN_DELAY = 1200;
    private static final int DELAY_RANGE = 4800;
    private static final double KING_HEALTH = 60.0D;

    /**
     * luckyKingCooldown 0 means "not scheduled yet". A roll sets it to at least MIN_DELAY, it then
     * counts down, and the spawn happens on the tick it would reach 0. The daily reset puts the
     * cooldown back to 0 and clears luckyKingSpawnedToday.
     */
    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;

        long currentDay = level.getDayTime() / 24000L;
        boolean isCardActive = data.getLastCardDay() == currentDay &&
                               data.getActiveLuckyCards().contains(CARD_ID);
        if (!isCardActive || data.isLuckyKingSpawnedToday()) return;

        int cooldown = data.getLuckyKingCooldown();
        if (cooldown <= 0) {
            data.setLuckyKingCooldown(MIN_DELAY + level.random.nextInt(DELAY_RANGE));
        } else if (cooldown > 1) {
            data.setLuckyKingCooldown(cooldown - 1);
        } else if (spawnLuckyKing(level)) {
            // A failed spawn keeps the cooldown at 1, so it is retried on the next tick.
            data.setLuckyKingCooldown(0);
            data.setLuckyKingSpawnedToday(true);
        }
    }

    private static boolean spawnLuckyKing(ServerLevel level) {
        if (level.players().isEmpty()) return false;
        ServerPlayer player = level.players().get(level.random.nextInt(level.players().size()));

        // 10 to 18 blocks from the player, on the surface.
        double angle = level.random.nextDouble() * 2 * Math.PI;
        double distance = 10 + level.random.nextDouble() * 8;
        int x = (int) (player.getX() + Math.cos(angle) * distance);
        int z = (int) (player.getZ() + Math.sin(angle) * distance);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        BlockPos spawnPos = new BlockPos(x, y, z);

        Zombie king = EntityType.ZOMBIE.create(level);
        if (king == null) return false;
        king.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360f, 0f);
        king.setCustomName(Component.literal("§6§l👑 Lucky King 👑"));
        king.setCustomNameVisible(true);
        // Named mobs still despawn unless persistence is required.
        king.setPersistenceRequired();

        // The golden helmet also keeps him from burning in daylight.
        equip(king, EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
        equip(king, EquipmentSlot.CHEST, new ItemStack(Items.GOLDEN_CHESTPLATE));
        equip(king, EquipmentSlot.LEGS, new ItemStack(Items.GOLDEN_LEGGINGS));
        equip(king, EquipmentSlot.FEET, new ItemStack(Items.GOLDEN_BOOTS));
        equip(king, EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_SWORD));

        AttributeInstance health = king.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(KING_HEALTH);
            king.setHealth(king.getMaxHealth());
        }

        if (!level.addFreshEntity(king)) return false;

        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§6§l👑 A Lucky King has appeared near " + player.getName().getString()
                        + " at X: " + x + ", Y: " + y + ", Z: " + z + "! Defeat him to claim his golden treasure! 👑"), false);
        level.playSound(null, spawnPos, SoundEvents.PLAYER_LEVELUP, SoundSource.HOSTILE, 1.0f, 0.8f);
        level.sendParticles(ParticleTypes.WAX_ON, x + 0.5, y + 1.0, z + 0.5, 40, 0.6, 1.0, 0.6, 0.1);
        return true;
    }

    /**
     * A drop chance of 1 makes the item drop in full when a player kills the king.
     */
    private static void equip(Zombie king, EquipmentSlot slot, ItemStack stack) {
        king.setItemSlot(slot, stack);
        king.setDropChance(slot, 1.0f);
    }
}
