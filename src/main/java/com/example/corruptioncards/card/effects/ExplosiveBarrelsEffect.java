/*
 * Spawns explosive barrel blocks near Overworld players on a randomised countdown while the
 * explosive_barrels card is active, and turns player actions, burning projectiles, nearby fire or
 * lava and other explosions into barrel detonations. The countdown lives in WorldCardData and is
 * advanced only by tick, which calls triggerExplosiveBarrelSpawn each time it runs out. Every
 * event handler first checks that the card is active and then hands the barrel's position to
 * detonateBarrel. detonateBarrel checks the card again, replaces the barrel with air, and then
 * either fizzles it out beside water or creates an explosion.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.block.ModBlocks;
import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Explosive Barrels Corruption:
 * Barrel blocks spawn periodically in the Overworld within 12 blocks of a random player.
 * If spawned next to fire/lava, they detonate immediately (power 3.6).
 * A barrel that detonates in or next to water fizzles out instead of exploding.
 * Breaking it, igniting it with flint and steel or a fire charge, hitting it with a burning
 * projectile or a fireball, or catching it in another explosion detonates it.
 * Chopping it with an axe costs durability and drops the barrel; weak axes shatter and detonate it.
 */
public class ExplosiveBarrelsEffect {
    /**
     * Id looked up in the active permanent cards by tick, detonateBarrel and every event handler;
     * the whole effect is inert while it is absent.
     */
    public static final String CARD_ID = "explosive_barrels";

    /**
     * Returns before touching the countdown outside the Overworld or while the card is inactive,
     * so the countdown pauses rather than running down in those cases.
     */
    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD)
            return;
        if (!data.getActivePermanentCards().contains(CARD_ID))
            return;

        int cooldown = data.getExplosiveBarrelCooldown();

        if (cooldown > 0) {
            // The spawn happens on the tick after the countdown reaches zero, not on the tick that
            // sets it to zero.
            data.setExplosiveBarrelCooldown(cooldown - 1);
        } else {
            triggerExplosiveBarrelSpawn(level);

            int min = ModConfig.INSTANCE.getExplosiveBarrelMin();
            int max = ModConfig.INSTANCE.getExplosiveBarrelMax();
            // New countdown is min plus nextInt(max - min), so it falls in min to max - 1; for
            // example min 100 and max 300 gives 100 to 299. Math.max(1, ...) keeps nextInt from
            // throwing when max is not above min, and in that case the countdown is exactly min.
            data.setExplosiveBarrelCooldown(min + level.random.nextInt(Math.max(1, max - min)));
        }
    }

    /**
     * Looks only at the six face neighbours, so fire or lava at a diagonal or at the position
     * itself does not count.
     */
    private static boolean isNearFireOrLava(ServerLevel level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos check = pos.relative(dir);
            BlockState state = level.getBlockState(check);
            if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE) || state.is(Blocks.LAVA)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Water counts either at the position itself or on any of the six faces, detected through the
     * fluid state or a water block.
     */
    private static boolean isNearWater(ServerLevel level, BlockPos pos) {
        if (level.getFluidState(pos).is(Fluids.WATER) || level.getFluidState(pos).is(Fluids.FLOWING_WATER)) {
            return true;
        }
        for (Direction dir : Direction.values()) {
            BlockPos check = pos.relative(dir);
            if (level.getFluidState(check).is(Fluids.WATER) || level.getFluidState(check).is(Fluids.FLOWING_WATER) ||
                    level.getBlockState(check).is(Blocks.WATER)) {
                return true;
            }
        }
        return false;
    }

    private static void triggerExplosiveBarrelSpawn(ServerLevel level) {
        // With no players nothing spawns, but tick still resets the countdown, so the next attempt
        // waits a full cycle.
        if (level.players().isEmpty())
            return;

        ServerPlayer target = level.players().get(level.random.nextInt(level.players().size()));

        // Each offset is uniform in -12 to just under 12, so the barrel lands inside a 24-block
        // square centred on the player, not a circle.
        double dx = (level.random.nextDouble() - 0.5) * 24;
        double dz = (level.random.nextDouble() - 0.5) * 24;
        double x = target.getX() + dx;
        double z = target.getZ() + dz;

        // Check if player is underground (no direct sky access)
        boolean isUnderground = !level.canSeeSky(target.blockPosition());

        int spawnY;
        if (isUnderground) {
            // Underground: search around the player's Y level, from 8 above to 10 below
            int playerY = (int) target.getY();
            int bestY = Integer.MIN_VALUE;

            // Search from Y+8 down to Y-10 for a solid floor
            for (int yOffset = 8; yOffset >= -10; yOffset--) {
                int testY = playerY + yOffset;
                BlockPos testPos = new BlockPos((int) x, testY, (int) z);
                BlockPos below = testPos.below();
                BlockState belowState = level.getBlockState(below);

                if (level.isEmptyBlock(testPos) && !belowState.getCollisionShape(level, below).isEmpty()) {
                    bestY = testY;
                    break;
                }
            }

            spawnY = bestY != Integer.MIN_VALUE ? bestY : playerY;
        } else {
            // Surface: use heightmap normally
            spawnY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) x, (int) z);
        }

        BlockPos pos = new BlockPos((int) x, spawnY, (int) z);
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);

        // Spawns only into an empty position with a solid collision shape underneath; otherwise
        // the attempt is silently skipped.
        if (level.isEmptyBlock(pos) && !belowState.getCollisionShape(level, below).isEmpty()) {
            // Spawn the barrel upright facing UP
            BlockState barrelState = ModBlocks.EXPLOSIVE_BARREL.get().defaultBlockState()
                    .setValue(BlockStateProperties.FACING, Direction.UP);
            level.setBlock(pos, barrelState, Block.UPDATE_ALL);

            // A barrel placed beside fire or lava goes off straight away rather than waiting for a
            // trigger.
            if (isNearFireOrLava(level, pos)) {
                detonateBarrel(level, pos);
            }
        }
    }

    /**
     * Does nothing when the card is no longer active or when the position no longer holds a
     * barrel, for example because an earlier detonation in the same chain already cleared it.
     */
    private static void detonateBarrel(ServerLevel level, BlockPos pos) {
        // Validate corruption is still active
        WorldCardData data = WorldCardData.get(level);
        if (!data.getActivePermanentCards().contains(CARD_ID)) {
            return; // Corruption was removed, don't explode
        }

        BlockState state = level.getBlockState(pos);
        if (state.is(ModBlocks.EXPLOSIVE_BARREL.get())) {
            // The barrel is cleared before the blast so that this explosion, and any chained one,
            // finds air here and does not detonate the same barrel twice.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

            // If near water, the barrel fizzles out instead of exploding
            if (isNearWater(level, pos)) {
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, pos.getX() + 0.5, pos.getY() + 0.5,
                        pos.getZ() + 0.5, 15, 0.3, 0.3, 0.3, 0.05);
                return;
            }

            // The source entity is null, and BLOCK interaction lets the 3.6-power blast destroy
            // blocks.
            level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3.6f,
                    Level.ExplosionInteraction.BLOCK);
        }
    }

    /**
     * Cancelling the break stops the normal harvest and drop; detonateBarrel then removes the
     * block itself, whatever the player's game mode.
     */
    @SubscribeEvent
    public static void onBarrelBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            WorldCardData data = WorldCardData.get(level);
            if (data.getActivePermanentCards().contains(CARD_ID)) {
                BlockState state = event.getState();

                if (state.is(ModBlocks.EXPLOSIVE_BARREL.get())) {
                    BlockPos pos = event.getPos();
                    event.setCanceled(true);
                    detonateBarrel(level, pos);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel() instanceof ServerLevel level) {
            WorldCardData data = WorldCardData.get(level);
            if (data.getActivePermanentCards().contains(CARD_ID)) {
                BlockPos pos = event.getPos();
                BlockState state = level.getBlockState(pos);

                if (state.is(ModBlocks.EXPLOSIVE_BARREL.get())) {
                    ItemStack stack = event.getItemStack();

                    // Fire ignition - always detonate
                    if (stack.is(Items.FLINT_AND_STEEL) || stack.is(Items.FIRE_CHARGE)) {
                        // Cancelling stops the item's normal use on the block, so no fire is
                        // placed; the pitch is randomised between 0.8 and 1.2.
                        event.setCanceled(true);

                        level.playSound(null, pos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0f,
                                level.random.nextFloat() * 0.4f + 0.8f);
                        level.playSound(null, pos, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0f, 1.0f);

                        // Only survival players lose durability; a creative player's item is left
                        // untouched.
                        if (event.getEntity() instanceof ServerPlayer player && !player.isCreative()) {
                            stack.hurtAndBreak(1, player,
                                    EquipmentSlot.MAINHAND);
                        }

                        detonateBarrel(level, pos);
                    }
                    // Axe destruction
                    else if (stack.getItem() instanceof AxeItem ||
                            stack.is(ItemTags.AXES)) {
                        // Non-player entities end here with the interaction cancelled and no other
                        // effect.
                        event.setCanceled(true); // Prevent normal harvest/opening

                        if (event.getEntity() instanceof ServerPlayer player) {
                            int totalDura = stack.getMaxDamage();

                            // Fragile axes shatter instantly on whack
                            if (totalDura < 200) {
                                level.playSound(null, pos, SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0f, 1.0f);
                                level.sendParticles(ParticleTypes.LARGE_SMOKE,
                                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 10, 0.3, 0.3, 0.3, 0.1);

                                if (!player.isCreative()) {
                                    // Emptying the held stack destroys the axe outright; creative
                                    // players keep it.
                                    stack.setCount(0);
                                }

                                detonateBarrel(level, pos);
                                return;
                            }

                            // Calculate damage based on the axe's max durability
                            int durabilityLoss;
                            // The loss is a share of maximum durability, truncated: a netherite
                            // axe (2031) loses 568, a diamond axe (1561) loses 624, and an iron
                            // axe (250) loses 212. A fresh iron axe therefore survives one chop
                            // and breaks on the second, while a diamond axe breaks on its third.
                            if (totalDura >= 2000) { // Netherite
                                durabilityLoss = (int) (totalDura * 0.28f);
                            } else if (totalDura >= 1500) { // Diamond
                                durabilityLoss = (int) (totalDura * 0.40f);
                            } else { // Iron and other mid-durability axes
                                durabilityLoss = (int) (totalDura * 0.85f);
                            }

                            // Apply durability loss
                            if (!player.isCreative()) {
                                stack.hurtAndBreak(durabilityLoss, player,
                                        EquipmentSlot.MAINHAND);

                                // Check if axe broke
                                if (stack.isEmpty()) {
                                    level.playSound(null, pos, SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0f, 1.0f);
                                    detonateBarrel(level, pos);
                                    return;
                                }
                            }

                            // Didn't break - show impact and chop the barrel loose as an item
                            level.playSound(null, pos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0f, 0.8f);
                            level.sendParticles(ParticleTypes.CRIT,
                                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 10, 0.3, 0.3, 0.3, 0.1);

                            // Setting air directly, rather than breaking the block, fires no break
                            // event, so onBarrelBreak does not detonate the barrel; exactly one
                            // barrel item is then dropped.
                            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                            Block.popResource(level, pos,
                                    new ItemStack(ModBlocks.EXPLOSIVE_BARREL.get()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the block at the event's own position, so only a barrel standing there with fire or
     * lava on one of its faces detonates.
     */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            WorldCardData data = WorldCardData.get(level);
            if (data.getActivePermanentCards().contains(CARD_ID)) {
                BlockPos pos = event.getPos();
                BlockState state = level.getBlockState(pos);

                if (state.is(ModBlocks.EXPLOSIVE_BARREL.get()) && isNearFireOrLava(level, pos)) {
                    detonateBarrel(level, pos);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getEntity().level() instanceof ServerLevel level) {
            WorldCardData data = WorldCardData.get(level);
            if (data.getActivePermanentCards().contains(CARD_ID)) {
                // Only block hits are handled; a projectile striking an entity never triggers a
                // barrel.
                if (event.getRayTraceResult() instanceof BlockHitResult blockHit) {
                    BlockPos pos = blockHit.getBlockPos();
                    BlockState state = level.getBlockState(pos);

                    if (state.is(ModBlocks.EXPLOSIVE_BARREL.get())) {
                        Entity entity = event.getEntity();

                        // Ignites if the projectile is burning OR if it is a fireball
                        if (entity.isOnFire() || entity instanceof Fireball) {
                            detonateBarrel(level, pos);
                            entity.discard(); // Destroy the projectile
                            // Cancelling the impact keeps the projectile's own hit handling from
                            // running after it has been discarded.
                            event.setCanceled(true); // Ensure it doesn't hang around
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            WorldCardData data = WorldCardData.get(level);
            if (data.getActivePermanentCards().contains(CARD_ID)) {
                // Loop through all the blocks that the explosion is about to destroy
                // We use a copy of the list to be safe as we are modifying the world state
                List<BlockPos> affectedBlocks = new ArrayList<>(event.getAffectedBlocks());
                for (BlockPos pos : affectedBlocks) {
                    BlockState state = level.getBlockState(pos);
                    // Because detonateBarrel clears each barrel first, the outer explosion finds
                    // air at these positions, and chained barrels go off one after another with
                    // their blast centred on their own position.
                    if (state.is(ModBlocks.EXPLOSIVE_BARREL.get())) {
                        // Instantly turn this exploding barrel into ANOTHER explosion (Chain reaction!)
                        detonateBarrel(level, pos);
                    }
                }
            }
        }
    }
}
