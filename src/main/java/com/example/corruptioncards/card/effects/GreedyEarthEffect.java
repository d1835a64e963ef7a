package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Greedy Earth Corruption:
 * - 20% chance when ANY diamond ore is mined
 * - Spawn 3 Fallen Miners
 * - Fallen Miners killed by a player drop rare mining equipment (3% each)
 * - Players wearing Fallen Miner's Helmet get Haste
 */
public class GreedyEarthEffect {
    /**
     * Fallen Miners are recognised on death by an equals check against this exact component. A
     * zombie renamed later no longer matches, and any zombie given the identical component does.
     */
    private static final String FALLEN_MINER_NAME = "§6Fallen Miner";
    private static final Component FALLEN_MINER_COMPONENT =
            Component.literal(FALLEN_MINER_NAME);

    private static final Component HELMET_NAME =
            Component.literal("§6Fallen Miner's Helmet");
    private static final Component PICKAXE_NAME =
            Component.literal("§6Fallen Miner's Pickaxe");

    /**
     * When any diamond ore is broken, 20% chance to spawn 3 Fallen Miners
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        BlockState state = event.getState();

        // Check if it's any diamond ore type (diamond ore and deepslate diamond ore)
        if (!state.is(BlockTags.DIAMOND_ORES)) return;

        WorldCardData data = WorldCardData.get(level);
        if (!data.getActivePermanentCards().contains("greedy_earth")) return;

        // Each qualifying break rolls independently, and only after the ore tag and card checks
        // pass.
        if (level.random.nextDouble() < 0.20) {
            BlockPos pos = event.getPos();

            player.sendSystemMessage(Component.literal(
                    "§4Your greed awakens the guardians of the deep..."));
            // Low pitch warden roar
            level.playSound(null, pos, SoundEvents.WARDEN_ROAR, SoundSource.BLOCKS, 0.5f, 0.8f);

            // Each miner runs its own position search, so several may share a spot. A null from
            // create means fewer than 3 spawn.
            for (int i = 0; i < 3; i++) {
                Zombie fallenMiner = EntityType.ZOMBIE.create(level);
                if (fallenMiner != null) {
                    // Find a safe spawn position near the mined block
                    BlockPos safePos = findSafeSpawnPosition(level, pos);
                    double x = safePos.getX() + 0.5;
                    double y = safePos.getY();
                    double z = safePos.getZ() + 0.5;

                    fallenMiner.setPos(x, y, z);
                    fallenMiner.setCustomName(FALLEN_MINER_COMPONENT);
                    fallenMiner.setCustomNameVisible(true);

                    // Give Fallen Miner Helmet and Pickaxe
                    fallenMiner.setItemSlot(EquipmentSlot.HEAD, createFallenMinerHelmet());
                    fallenMiner.setItemSlot(EquipmentSlot.MAINHAND, createFallenMinerPickaxe());

                    // Equipment won't drop (we want to control drop rates)
                    fallenMiner.setDropChance(EquipmentSlot.HEAD, 0f);
                    fallenMiner.setDropChance(EquipmentSlot.MAINHAND, 0f);

                    // Target the player that broke the ore
                    fallenMiner.setTarget(player);

                    level.addFreshEntity(fallenMiner);
                }
            }
        }
    }

    /**
     * Find a safe position to spawn entity (air or replaceable block with room above)
     */
    private static BlockPos findSafeSpawnPosition(ServerLevel level, BlockPos center) {
        // Try positions in a small radius around the center
        for (int attempts = 0; attempts < 10; attempts++) {
            // The candidates form a 5x3x5 box of 75 cells. Only 10 random draws are made, and
            // repeats are possible.
            int dx = level.random.nextInt(5) - 2; // -2 to 2
            int dz = level.random.nextInt(5) - 2; // -2 to 2
            int dy = level.random.nextInt(3) - 1; // -1 to 1

            BlockPos testPos = center.offset(dx, dy, dz);

            // Check if it's a safe spawn spot (air or replaceable)
            if ((level.isEmptyBlock(testPos) || level.getBlockState(testPos).canBeReplaced()) &&
                (level.isEmptyBlock(testPos.above()) || level.getBlockState(testPos.above()).canBeReplaced())) {
                return testPos;
            }
        }

        // Fallback to center if no safe spot found
        return center;
    }

    /**
     * While the player is wearing this helmet, it grants Haste
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // This runs for every server player each tick, with no card check, so the helmet keeps
        // granting Haste after the card is gone.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Check if player is wearing Fallen Miner's Helmet
        ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
        if (isFallenMinerHelmet(helmet)) {
            // Apply Haste effect (always refresh so it never expires while wearing)
            player.addEffect(new MobEffectInstance(
                    MobEffects.DIG_SPEED,
                    40, // 2 second duration, refreshed every tick
                    0,  // Haste I
                    true,  // Ambient
                    false, // Don't show particles
                    true   // Show icon
            ));
        }
    }

    /**
     * 3% Drop Loot for Fallen Miners
     */
    @SubscribeEvent
    public static void onFallenMinerDeath(LivingDeathEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;

        LivingEntity victim = event.getEntity();
        if (victim instanceof Zombie zombie && zombie.hasCustomName()) {
            Component customName = zombie.getCustomName();
            if (customName != null && customName.equals(FALLEN_MINER_COMPONENT)) {
                // Check if a player killed it
                if (event.getSource().getEntity() instanceof ServerPlayer) {
                    // 3% drop chance for each item
                    if (level.random.nextFloat() < 0.03f) {
                        level.addFreshEntity(new ItemEntity(
                            level, victim.getX(), victim.getY(), victim.getZ(),
                            createFallenMinerHelmet()
                        ));
                    }

                    if (level.random.nextFloat() < 0.03f) {
                        level.addFreshEntity(new ItemEntity(
                            level, victim.getX(), victim.getY(), victim.getZ(),
                            createFallenMinerPickaxe()
                        ));
                    }
                }
            }
        }
    }

    private static boolean isFallenMinerHelmet(ItemStack stack) {
        // Only the item type and custom name are compared. Lore and the unbreakable component are
        // not checked.
        if (stack.isEmpty() || !stack.is(Items.GOLDEN_HELMET)) return false;
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        return name != null && name.equals(HELMET_NAME);
    }

    private static ItemStack createFallenMinerHelmet() {
        ItemStack helmet = new ItemStack(Items.GOLDEN_HELMET);
        helmet.set(DataComponents.CUSTOM_NAME, HELMET_NAME);
        // Unbreakable(true) makes the helmet take no durability damage and shows the unbreakable
        // tooltip.
        helmet.set(DataComponents.UNBREAKABLE,
                new Unbreakable(true));

        List<Component> lore = List.of(
                Component.empty(),
                Component.literal("§7Recovered from the depths of a collapsed mine."),
                Component.literal("§8Tarnished by ancient greed."),
                Component.empty(),
                Component.literal("§a+ Grants Mining Speed (Haste)")
        );
        helmet.set(DataComponents.LORE,
                new ItemLore(lore));

        return helmet;
    }

    private static ItemStack createFallenMinerPickaxe() {
        ItemStack pickaxe = new ItemStack(Items.GOLDEN_PICKAXE);
        pickaxe.set(DataComponents.CUSTOM_NAME, PICKAXE_NAME);
        pickaxe.set(DataComponents.UNBREAKABLE,
                new Unbreakable(true));

        List<Component> lore = List.of(
                Component.empty(),
                Component.literal("§7Forged from soft gold, hardened by curse."),
                Component.literal("§8Strikes stone with unnatural speed."),
                Component.empty(),
                Component.literal("§a+ Extreme mining speed")
        );
        pickaxe.set(DataComponents.LORE,
                new ItemLore(lore));

        return pickaxe;
    }
}
