/*
 * When the "nuclear_curse" permanent card is active, a dying monster has a 4% chance to survive at
 * 1 health with its AI switched off. It is then queued in a static map with a 72-tick countdown.
 * onIncomingDamage cancels every hit on a queued mob so nothing can finish it early. tick, called
 * with a level and its card data, counts each queued mob down and swells its scale, shaking it
 * every 10 ticks. At zero the mob is discarded and a block-breaking explosion goes off. The map is
 * shared across all levels, and a level's tick only touches mobs it can find.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class NuclearCurseEffect {

    /**
     * Checked in both onLivingDeath and tick; without this id among the world's active permanent
     * cards no curse starts and no countdown advances.
     */
    public static final String CARD_ID = "nuclear_curse";

    // Модификатор для увеличения масштаба
    private static final ResourceLocation SCALE_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("corruptioncards", "nuclear_scale_boost");

    // Шанс 4%
    private static final double CURSE_CHANCE = 0.04;

    // Хранилище взрывающихся мобов: UUID -> Тики до взрыва
    private static final Map<UUID, Integer> EXPLODING_MOBS = new ConcurrentHashMap<>();

    /**
     * Handles every living death. Only server-side Monster instances without the
     * "IsSingularityTitan" flag, and only while the card is active, reach the random roll.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Monster monster) {
            // Босса карта не трогает
            if (monster.getPersistentData().getBoolean("IsSingularityTitan")) return;

            // WorldCardData.get needs a ServerLevel, so deaths seen on a client level are ignored.
            if (monster.level() instanceof ServerLevel serverLevel) {
                WorldCardData data = WorldCardData.get(serverLevel);

                if (data.getActivePermanentCards().contains(CARD_ID)) {
                    // Шанс смерти
                    if (serverLevel.random.nextDouble() < CURSE_CHANCE) {

                        // 1. Отменяем смерть
                        event.setCanceled(true);

                        // 2. Оставляем 1 ХП
                        monster.setHealth(1.0f);

                        // 3. Замораживаем (отключаем AI), но оставляем коллизию!
                        monster.setNoAi(true);

                        // 4. Добавляем в список обработки (живет 72 тика / 3.6 сек)
                        EXPLODING_MOBS.put(monster.getUUID(), 72);

                        // 5. Звук смерти
                        SoundEvent deathSound = getMobDeathSound(monster);
                        // A null player argument sends the sound to every nearby player. The low
                        // pitch of 0.6 deepens the creature's own death cry.
                        serverLevel.playSound(null, monster.getX(), monster.getY(), monster.getZ(),
                                deathSound, SoundSource.HOSTILE, 2.0f, 0.6f);
                    }
                }
            }
        }
    }

    /**
     * There is no card check here, so any UUID still in the map keeps its mob immune to damage,
     * even while ticking is paused.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (EXPLODING_MOBS.containsKey(event.getEntity().getUUID())) {
            event.setCanceled(true);
        }
    }

    public static void tick(ServerLevel level, WorldCardData data) {
        // With the card inactive, queued entries stay in the map and their countdowns freeze until
        // it is active again.
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;
        if (EXPLODING_MOBS.isEmpty()) return;

        // The iterator comes from a ConcurrentHashMap, so iterator.remove and entry.setValue write
        // straight to the map. Entries added by event handlers mid-loop do not throw
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Integer>> iterator = EXPLODING_MOBS.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            UUID uuid = entry.getKey();

            // Если моб не найден в этом мире, запись остаётся до следующего тика
            if (level.getEntity(uuid) instanceof LivingEntity target) {
                // A mob that died or was removed some other way is dropped from the queue with no
                // explosion.
                if (!target.isAlive() || target.isRemoved()) {
                    iterator.remove();
                    continue;
                }

                // A stored 72 becomes 71 on the first processed tick. The explosion branch runs on
                // the 72nd processed tick, when the count reaches 0.
                int timeLeft = entry.getValue() - 1;

                if (timeLeft > 0) {
                    entry.setValue(timeLeft);

                    // --- ЭФФЕКТ ИНФЛЯЦИИ ---
                    AttributeInstance scaleAttr = target.getAttribute(Attributes.SCALE);
                    if (scaleAttr != null) {
                        // Removing the old modifier first lets the same id be added again with the
                        // new amount, so the bonus is replaced each tick instead of stacking.
                        scaleAttr.removeModifier(SCALE_MODIFIER_ID);
                        // Масштаб плавно растёт по мере приближения взрыва
                        double progress = (72.0 - timeLeft) / 72.0;
                        // The bonus grows as the count falls from 72. At timeLeft 36, progress is
                        // 0.5 and scale gains 0.75. At timeLeft 1, progress is 71/72 and scale
                        // gains about 1.48.
                        double scaleBonus = 1.5 * progress;
                        // The modifier is never taken off afterwards because the mob is discarded
                        // as soon as the count runs out.
                        scaleAttr.addPermanentModifier(new AttributeModifier(SCALE_MODIFIER_ID, scaleBonus, AttributeModifier.Operation.ADD_VALUE));
                    }

                    // --- ТРЯСКА ---
                    if (timeLeft % 10 == 0) {
                        // This fires at timeLeft 70, 60, …, 10, which is seven shakes before the
                        // blast.
                        SoundEvent hurtSound = getMobHurtSound(target);
                        // Pitch rises as the blast nears. At timeLeft 70 it is 0.5 + (-10/40) =
                        // 0.25, at 60 it is 0.5, and at 10 it is 0.5 + 50/40 = 1.75.
                        float pitch = 0.5f + ((60 - timeLeft) / 40.0f);
                        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                                hurtSound, SoundSource.HOSTILE, 1.5f, pitch);

                        // Ten smoke particles appear at the mob's mid-height, spread 0.4 blocks on
                        // each axis.
                        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                                target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ(),
                                10, 0.4, 0.4, 0.4, 0.05);
                    }

                } else {
                    // --- ВЗРЫВ ---
                    iterator.remove();

                    // The position is read before discard. The vertical centre uses the current
                    // bounding-box height, which already includes the scale growth.
                    double x = target.getX();
                    double y = target.getY() + target.getBbHeight() / 2;
                    double z = target.getZ();

                    // discard removes the entity without a death, so onLivingDeath does not run
                    // again and the mob cannot be re-cursed.
                    target.discard();

                    // An entity argument of null and the TNT interaction below make the blast
                    // break blocks like TNT, with no entity credited as its source.
                    float explosionPower = 7.0f;

                    // Спавним сам взрыв (с разрушением блоков)
                    level.explode(null, x, y, z, explosionPower, true, Level.ExplosionInteraction.TNT);

                    // Добавляем визуал
                    level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 3, 1.0, 1.0, 1.0, 0.1);
                }
            }
        }
    }

    // Хелперы для звуков
    private static SoundEvent getMobDeathSound(LivingEntity entity) {
        // Finds the death sound through a chain of type equality checks, so the first matching
        // line wins. Any type not listed falls through to the zombie sound.
        EntityType<?> type = entity.getType();
        if (type == EntityType.ZOMBIE || type == EntityType.HUSK || type == EntityType.DROWNED || type == EntityType.ZOMBIE_VILLAGER) return SoundEvents.ZOMBIE_DEATH;
        if (type == EntityType.SKELETON || type == EntityType.STRAY || type == EntityType.WITHER_SKELETON) return SoundEvents.SKELETON_DEATH;
        if (type == EntityType.BOGGED) return SoundEvents.BOGGED_DEATH;
        if (type == EntityType.CREEPER) return SoundEvents.CREEPER_DEATH;
        if (type == EntityType.SPIDER || type == EntityType.CAVE_SPIDER) return SoundEvents.SPIDER_DEATH;
        if (type == EntityType.ENDERMAN) return SoundEvents.ENDERMAN_DEATH;
        if (type == EntityType.WITCH) return SoundEvents.WITCH_DEATH;
        if (type == EntityType.PIGLIN || type == EntityType.PIGLIN_BRUTE) return SoundEvents.PIGLIN_DEATH;
        if (type == EntityType.ZOMBIFIED_PIGLIN) return SoundEvents.ZOMBIFIED_PIGLIN_DEATH;
        if (type == EntityType.HOGLIN) return SoundEvents.HOGLIN_DEATH;
        if (type == EntityType.ZOGLIN) return SoundEvents.ZOGLIN_DEATH;
        if (type == EntityType.GHAST) return SoundEvents.GHAST_DEATH;
        if (type == EntityType.BLAZE) return SoundEvents.BLAZE_DEATH;
        if (type == EntityType.VINDICATOR) return SoundEvents.VINDICATOR_DEATH;
        if (type == EntityType.PILLAGER) return SoundEvents.PILLAGER_DEATH;
        if (type == EntityType.EVOKER) return SoundEvents.EVOKER_DEATH;
        if (type == EntityType.RAVAGER) return SoundEvents.RAVAGER_DEATH;
        if (type == EntityType.VEX) return SoundEvents.VEX_DEATH;
        if (type == EntityType.SLIME) return SoundEvents.SLIME_DEATH;
        if (type == EntityType.MAGMA_CUBE) return SoundEvents.MAGMA_CUBE_DEATH;
        if (type == EntityType.PHANTOM) return SoundEvents.PHANTOM_DEATH;
        if (type == EntityType.SILVERFISH || type == EntityType.ENDERMITE) return SoundEvents.SILVERFISH_DEATH;
        if (type == EntityType.GUARDIAN || type == EntityType.ELDER_GUARDIAN) return SoundEvents.GUARDIAN_DEATH;
        if (type == EntityType.SHULKER) return SoundEvents.SHULKER_DEATH;
        if (type == EntityType.BREEZE) return SoundEvents.BREEZE_DEATH;
        if (type == EntityType.WARDEN) return SoundEvents.WARDEN_DEATH;
        return SoundEvents.ZOMBIE_DEATH;
    }

    /**
     * Mirrors getMobDeathSound but returns hurt sounds, which play during the shaking phase.
     * Creepers get the priming hiss instead of a hurt sound.
     */
    private static SoundEvent getMobHurtSound(LivingEntity entity) {
        EntityType<?> type = entity.getType();
        if (type == EntityType.ZOMBIE || type == EntityType.HUSK || type == EntityType.DROWNED || type == EntityType.ZOMBIE_VILLAGER) return SoundEvents.ZOMBIE_HURT;
        if (type == EntityType.SKELETON || type == EntityType.STRAY || type == EntityType.WITHER_SKELETON) return SoundEvents.SKELETON_HURT;
        if (type == EntityType.BOGGED) return SoundEvents.BOGGED_HURT;
        if (type == EntityType.CREEPER) return SoundEvents.CREEPER_PRIMED;
        if (type == EntityType.SPIDER || type == EntityType.CAVE_SPIDER) return SoundEvents.SPIDER_HURT;
        if (type == EntityType.ENDERMAN) return SoundEvents.ENDERMAN_HURT;
        if (type == EntityType.WITCH) return SoundEvents.WITCH_HURT;
        if (type == EntityType.PIGLIN || type == EntityType.PIGLIN_BRUTE) return SoundEvents.PIGLIN_HURT;
        if (type == EntityType.ZOMBIFIED_PIGLIN) return SoundEvents.ZOMBIFIED_PIGLIN_HURT;
        if (type == EntityType.HOGLIN) return SoundEvents.HOGLIN_HURT;
        if (type == EntityType.ZOGLIN) return SoundEvents.ZOGLIN_HURT;
        if (type == EntityType.GHAST) return SoundEvents.GHAST_HURT;
        if (type == EntityType.BLAZE) return SoundEvents.BLAZE_HURT;
        if (type == EntityType.VINDICATOR) return SoundEvents.VINDICATOR_HURT;
        if (type == EntityType.PILLAGER) return SoundEvents.PILLAGER_HURT;
        if (type == EntityType.EVOKER) return SoundEvents.EVOKER_HURT;
        if (type == EntityType.RAVAGER) return SoundEvents.RAVAGER_HURT;
        if (type == EntityType.VEX) return SoundEvents.VEX_HURT;
        if (type == EntityType.SLIME) return SoundEvents.SLIME_HURT;
        if (type == EntityType.MAGMA_CUBE) return SoundEvents.MAGMA_CUBE_HURT;
        if (type == EntityType.PHANTOM) return SoundEvents.PHANTOM_HURT;
        if (type == EntityType.SILVERFISH || type == EntityType.ENDERMITE) return SoundEvents.SILVERFISH_HURT;
        if (type == EntityType.GUARDIAN || type == EntityType.ELDER_GUARDIAN) return SoundEvents.GUARDIAN_HURT;
        if (type == EntityType.SHULKER) return SoundEvents.SHULKER_HURT;
        if (type == EntityType.BREEZE) return SoundEvents.BREEZE_HURT;
        if (type == EntityType.WARDEN) return SoundEvents.WARDEN_HURT;
        // Unlisted types hiss like a creeper about to blow.
        return SoundEvents.CREEPER_PRIMED;
    }


}
