/*
 * When the permanent card is active, a small share of zombies joining a server level get an
 * enchanted mace, an unbreakable dyed helmet and raised speed and follow range. Each tick, zombies
 * holding a mace run a cycle of leaping and smashing. Each zombie keeps its own state in its
 * persistent NBT: a leaping flag, flight ticks, start height, target UUID and cooldown. The tick
 * handler either counts down the cooldown and starts a leap on the ground, or steers and then
 * smashes in the air, calling resetLeap afterwards. While the leaping flag is set, the damage
 * handler cancels all damage to a mace zombie.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class WindMaceZombiesEffect {

    public static final String CARD_ID = "wind_mace_zombies";

    /**
     * Chance checked once per join event, so 0.02 equips about one zombie in fifty that pass the
     * card check.
     */
    private static final double SPAWN_CHANCE = 0.02;

    @SubscribeEvent
    public static void onMobSpawn(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        // WorldCardData.get needs a ServerLevel, so client-side joins stop here before any lookup.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        WorldCardData data = WorldCardData.get(serverLevel);
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        if (serverLevel.getRandom().nextDouble() < SPAWN_CHANCE) {
            ItemStack mace = new ItemStack(Items.MACE);

            HolderLookup.RegistryLookup<Enchantment> enchRegistry =
                    serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            // Both enchantments come from the level's registry, and getOrThrow fails if either key
            // is absent.
            mace.enchant(enchRegistry.getOrThrow(Enchantments.WIND_BURST), 1);
            mace.enchant(enchRegistry.getOrThrow(Enchantments.DENSITY), 3);

            zombie.setItemSlot(EquipmentSlot.MAINHAND, mace);
            // A drop chance of zero means neither the mace nor the helmet is ever dropped when the
            // zombie dies.
            zombie.setDropChance(EquipmentSlot.MAINHAND, 0f);

            ItemStack helmet = new ItemStack(Items.LEATHER_HELMET);
            helmet.set(DataComponents.DYED_COLOR, new DyedItemColor(0x8B0000, true));
            helmet.set(DataComponents.UNBREAKABLE, new Unbreakable(true));
            zombie.setItemSlot(EquipmentSlot.HEAD, helmet);
            zombie.setDropChance(EquipmentSlot.HEAD, 0f);

            AttributeInstance speed = zombie.getAttribute(Attributes.MOVEMENT_SPEED);
            // The hasModifier check stops a second modifier with the same id being added.
            // ADD_MULTIPLIED_BASE adds 40% of the base value, so a base of 0.23 becomes 0.23 +
            // 0.092 = 0.322.
            if (speed != null && !speed.hasModifier(ResourceLocation.fromNamespaceAndPath("corruptioncards", "tryhard_speed"))) {
                speed.addPermanentModifier(new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath("corruptioncards", "tryhard_speed"),
                        0.4D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                ));
            }

            // Extra pathfinding range for stalking
            AttributeInstance followRange = zombie.getAttribute(Attributes.FOLLOW_RANGE);
            // ADD_VALUE adds a flat 16 blocks to whatever the base follow range is, for example 35
            // becoming 51.
            if (followRange != null && !followRange.hasModifier(ResourceLocation.fromNamespaceAndPath("corruptioncards", "tryhard_follow"))) {
                followRange.addPermanentModifier(new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath("corruptioncards", "tryhard_follow"),
                        16.0D, // +16 range
                        AttributeModifier.Operation.ADD_VALUE
                ));
            }
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        if (!(zombie.level() instanceof ServerLevel level)) return;

        WorldCardData data = WorldCardData.get(level);
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        // This gate checks only the held item, so any zombie holding a mace takes part in the leap
        // cycle once the card is active, whether or not the spawn roll equipped it.
        if (!zombie.getMainHandItem().is(Items.MACE)) return;

        // All leap state lives under the keys below, per zombie. A missing key reads as false, 0
        // or 0.0, so a fresh zombie starts grounded with no cooldown.
        CompoundTag tags = zombie.getPersistentData();

        if (tags.getBoolean("TryhardLeaping")) {
            // No fall damage while leaping; the leap ends in water
            zombie.fallDistance = 0;
            // Landing in water ends the leap through resetLeap with no smash, no damage and no
            // sound, but the 25 tick cooldown still applies.
            if (zombie.isInWater() || zombie.isUnderWater()) {
                resetLeap(tags);
                return;
            }

            // The flight counter only sets the rhythm of the wind effects: it plays on ticks 7,
            // 14, 21 and so on.
            int flightTicks = tags.getInt("TryhardFlightTicks") + 1;
            tags.putInt("TryhardFlightTicks", flightTicks);

            // Periodic wind sound and particles while airborne
            if (flightTicks % 7 == 0) {
                level.playSound(null,
                        zombie.getX(), zombie.getY(), zombie.getZ(),
                        SoundEvents.WIND_CHARGE_BURST, SoundSource.HOSTILE, 0.7F, 1.4F);
                level.sendParticles(ParticleTypes.GUST,
                        zombie.getX(), zombie.getY() + 0.5D, zombie.getZ(),
                        2, 0.2D, 0.2D, 0.2D, 0.05D);
            }

            // Steering
            boolean smashInAir = false;
            // If the UUID is missing or the player is absent or dead, no steering happens. The
            // zombie still falls and smashes when it lands.
            if (tags.hasUUID("TryhardTargetPlayer")) {
                Player target = level.getPlayerByUUID(tags.getUUID("TryhardTargetPlayer"));
                if (target != null && target.isAlive()) {
                    Vec3 motion = zombie.getDeltaMovement();
                    double dx = target.getX() - zombie.getX();
                    double dy = target.getY() - zombie.getY(); 
                    double dz = target.getZ() - zombie.getZ();
                    double distHoriz = Math.sqrt(dx * dx + dz * dz);

                    boolean targetIsFlying = target.isFallFlying();

                    // Normalising needs a non-tiny horizontal distance. With the target almost
                    // straight below, no horizontal push is added.
                    if (distHoriz > 0.1D) {
                        dx /= distHoriz;
                        dz /= distHoriz;
                        // Steer harder toward flying targets
                        double steer = targetIsFlying ? 0.38D : 0.18D;

                        // Extra lift when chasing flying targets
                        double vSteer = targetIsFlying ? 0.10D : 0.0D;
                        // The push is added to the current motion every tick, so it builds up.
                        // Chasing a grounded target, five ticks add up to 0.9 of horizontal speed
                        // toward it, before the game's own drag.
                        zombie.setDeltaMovement(motion.x + dx * steer, motion.y + vSteer, motion.z + dz * steer);
                    }

                    // 3.5 block detonation if target is flying
                    if (targetIsFlying && zombie.distanceToSqr(target) <= 12.25D) { 
                        // Against a flying target the smash fires mid-air, without waiting for the
                        // ground.
                        smashInAir = true;
                    } else if (!targetIsFlying && zombie.getY() < target.getY() + 2.0D && motion.y < 0) {
                        // Pull down faster onto grounded targets while descending
                        zombie.setDeltaMovement(zombie.getDeltaMovement().x, zombie.getDeltaMovement().y - 0.08D, zombie.getDeltaMovement().z);
                    }
                }
            }

            // The smash comes either from touching the ground or from the mid-air trigger above.
            // In both cases the same damage pass runs and the leap resets.
            if (zombie.onGround() || smashInAir) {
                double startY = tags.getDouble("TryhardLeapStartY");
                // Clamped at zero, so landing higher than the take-off point gives no bonus.
                // Taking off at y=64 and landing at y=60 gives 4 × 6.5 = 26 bonus, for 40 total.
                double fallDistance = Math.max(0, startY - zombie.getY());
                DamageSource source = level.damageSources().mobAttack(zombie);

                // Every player in the level within 5.5 blocks is hit, not just the stored target;
                // 30.25 is the squared radius.
                for (Player player : level.players()) {
                    if (player.distanceToSqr(zombie) <= 5.5D * 5.5D) {
                        float baseDmg = 14.0F;
                        float fallBonus = (float)(fallDistance * 6.5D);
                        float totalDmg = baseDmg + fallBonus;

                        // Clearing invulnerableTime stops the hit being absorbed by the
                        // post-damage immunity window of an earlier hit.
                        player.invulnerableTime = 0;
                        
                        // Mark the hit as custom damage while it is dealt
                        tags.putBoolean("DealingCustomDamage", true);
                        // The DealingCustomDamage flag sits on the zombie's data only for the
                        // length of this hurt call, so handlers run inside it can tell this hit
                        // from a normal attack.
                        player.hurt(source, totalDmg);
                        tags.remove("DealingCustomDamage");

                        // Horizontal knockback
                        double kx = player.getX() - zombie.getX();
                        double kz = player.getZ() - zombie.getZ();
                        double kDist = Math.sqrt(kx * kx + kz * kz);
                        if (kDist > 0.0001D) {
                            kx /= kDist;
                            kz /= kDist;
                        } else {
                            // When the player stands exactly on the zombie's position, the
                            // knockback points along +X instead of dividing by zero.
                            kx = 1.0D;
                            kz = 0.0D;
                        }

                        double kbForce = 1.30D;
                        player.setDeltaMovement(player.getDeltaMovement().add(kx * kbForce, 0.65D, kz * kbForce));
                        // Setting hurtMarked makes the server send the changed velocity to the
                        // client, so the knockback takes effect.
                        player.hurtMarked = true;
                    }
                }

                level.playSound(null, zombie.blockPosition(), SoundEvents.MACE_SMASH_GROUND, SoundSource.HOSTILE, 1.5F, 1.0F);
                level.sendParticles(ParticleTypes.GUST_EMITTER_LARGE, zombie.getX(), zombie.getY() + 0.1D, zombie.getZ(), 2, 0, 0, 0, 0);

                // Keep on hunting player
                if (zombie.getTarget() != null) {
                    // After the smash the zombie resumes walking to its current target at 1.4
                    // times its speed.
                    zombie.getNavigation().moveTo(zombie.getTarget(), 1.4D);
                }

                resetLeap(tags);
            }
        } 
        // tick down, prime for leap
        else {
            int cooldown = tags.getInt("TryhardCooldown");
            // The cooldown counts down one per tick while grounded and not leaping. A new leap can
            // start only once it reaches zero.
            if (cooldown > 0) {
                tags.putInt("TryhardCooldown", cooldown - 1);
            } else {
                // A leap needs ground contact and a player as the current target. Non-player
                // targets never trigger one.
                if (zombie.onGround() && zombie.getTarget() instanceof Player target) {
                    double distSqr = zombie.distanceToSqr(target);
                    
                    // Leaps from further away for airborne targets
                    boolean isFlying = target.isFallFlying();
                    double leapTriggerRange = isFlying ? 12.0D : 4.5D; 
                    
                    // The distances are compared squared: 144 for a flying target (12 blocks), and
                    // 20.25 otherwise (4.5 blocks).
                    if (distSqr <= leapTriggerRange * leapTriggerRange && zombie.hasLineOfSight(target)) {
                        double lx = target.getX() - zombie.getX();
                        double lz = target.getZ() - zombie.getZ();
                        double lDist = Math.sqrt(lx * lx + lz * lz);
                        // If the target is straight above or below, lx and lz stay zero and the
                        // leap is purely vertical.
                        if (lDist > 0.0001D) {
                            lx /= lDist;
                            lz /= lDist;
                        }

                        // Increased vertical for airborne targets
                        double leapUpForce = isFlying ? 1.70D : 1.5D;
                        // Longer forward push for airborne targets
                        double leapPushForce = isFlying ? 1.05D : 0.4D;

                        zombie.setDeltaMovement(lx * leapPushForce, leapUpForce, lz * leapPushForce);
                        // Marked so the client receives the new launch velocity right away.
                        zombie.hurtMarked = true;

                        tags.putBoolean("TryhardLeaping", true);
                        tags.putInt("TryhardFlightTicks", 0);
                        // The start height set here is what the smash's fall bonus is measured
                        // against.
                        tags.putDouble("TryhardLeapStartY", zombie.getY());
                        // The target UUID is stored so that steering keeps following this player
                        // even if the zombie's own target changes mid-air.
                        tags.putUUID("TryhardTargetPlayer", target.getUUID());

                        level.playSound(null, zombie.blockPosition(), SoundEvents.MACE_SMASH_AIR, SoundSource.HOSTILE, 1.0F, 0.8F);
                        level.sendParticles(ParticleTypes.GUST, zombie.getX(), zombie.getY() + 0.5D, zombie.getZ(), 8, 0.3D, 0.1D, 0.3D, 0.1D);
                    }
                }
            }
        }
    }

    /**
     * Sets the zombie back to grounded and starts the cooldown. TryhardLeapStartY is left in place
     * and overwritten by the next leap.
     */
    private static void resetLeap(CompoundTag tags) {
        tags.putBoolean("TryhardLeaping", false);
        tags.remove("TryhardTargetPlayer");
        tags.putInt("TryhardFlightTicks", 0);
        // 25 ticks of cooldown throttle
        tags.putInt("TryhardCooldown", 25);
    }

    @SubscribeEvent
    public static void onZombiePreDamage(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        if (!(zombie.level() instanceof ServerLevel level)) return;

        WorldCardData data = WorldCardData.get(level);
        // Without the card, mace zombies take normal damage even if the leaping flag is set.
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        // Leaping mace zombies take no damage
        if (zombie.getMainHandItem().is(Items.MACE)) {
            if (zombie.getPersistentData().getBoolean("TryhardLeaping")) {
                // Every source is zeroed, whatever its type, but only while the flag is set, so a
                // zombie that lands or hits water can be hurt again.
                event.setNewDamage(0);
            }
        }
    }
}
