/*
 * Applies Nightmare Mode rules, and each handler first checks that the level is a server level and
 * that WorldCardData reports Nightmare mode on. Monsters joining a level are strengthened once,
 * scaled by the number of active permanent cards, and some become elites marked in persistent
 * data. That mark later makes their hits debuff players and doubles their item and experience
 * drops, while other monsters give a 30% bonus. Anvil merges follow their own rule, which lets
 * enchantments climb up to two levels past their normal maximum.
 */
package com.example.corruptioncards.endgame;

import com.example.corruptioncards.card.WorldCardData;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

/**
 * Реализация Режима Кошмар (Nightmare Mode).
 */
@EventBusSubscriber(modid = "corruptioncards")
public class NightmareModeHandler {
    /**
     * An elite's hit on a player draws one of these at random. The list must stay non-empty,
     * because nextInt on a size of zero throws.
     */
    private static final List<Holder<MobEffect>> ELITE_DEBUFFS = List.of(
            MobEffects.BLINDNESS, MobEffects.WITHER, MobEffects.DARKNESS, MobEffects.POISON,
            MobEffects.MOVEMENT_SLOWDOWN, MobEffects.WEAKNESS, MobEffects.CONFUSION, MobEffects.HUNGER,
            MobEffects.UNLUCK, MobEffects.DIG_SLOWDOWN, MobEffects.LEVITATION, MobEffects.HARM,
            MobEffects.INFESTED);

    /**
     * Each new elite gets one of these at amplifier 1 (level II) for Integer.MAX_VALUE ticks.
     */
    private static final List<Holder<MobEffect>> ELITE_BUFFS = List.of(
            MobEffects.DAMAGE_BOOST, MobEffects.FIRE_RESISTANCE, MobEffects.DAMAGE_RESISTANCE,
            MobEffects.REGENERATION, MobEffects.JUMP, MobEffects.ABSORPTION,
            MobEffects.HEALTH_BOOST, MobEffects.WATER_BREATHING);

    /**
     * Runs whenever an entity is added to a level, including monsters loaded back from saved
     * chunks. Those still carry NightmareBuffed in persistent data and are skipped, so a monster's
     * stats are multiplied only once.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel))
            return;
        WorldCardData data = WorldCardData.get(serverLevel);
        if (!data.isNightmareMode())
            return;

        if (!(event.getEntity() instanceof Monster monster))
            return;

        // Флаг, чтобы не усиливать одного и того же моба повторно
        if (monster.getPersistentData().getBoolean("NightmareBuffed"))
            return;
        monster.getPersistentData().putBoolean("NightmareBuffed", true);

        // The card count drives every scale below. For example, with 10 cards health is multiplied
        // by 2.1, speed by 1.25, attack gains 7.0 and the elite chance is 25%.
        int activeCardsCount = data.getActivePermanentCards().size();

        // 1. Баланс статов (+30% ХП базово + 8% за карту)
        double healthMultiplier = 1.3 + (activeCardsCount * 0.08);
        AttributeInstance maxHealthAttr = monster.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealthAttr != null) {
            // Health is scaled on the base value and then refilled. A 20-health base with 10 cards
            // becomes 42, and without setHealth the monster would start at its old 20.
            maxHealthAttr.setBaseValue(maxHealthAttr.getBaseValue() * healthMultiplier);
            monster.setHealth(monster.getMaxHealth());
        }

        // 2. Скорость (+15% базово + 1% за карту)
        double speedMultiplier = 1.15 + (activeCardsCount * 0.01);
        AttributeInstance speedAttr = monster.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.setBaseValue(speedAttr.getBaseValue() * speedMultiplier);
        }

        // 3. Урон (+2.0 базового + рост)
        double bonusAttack = 2.0 + (activeCardsCount * 0.5);
        AttributeInstance attackAttr = monster.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr != null) {
            // Attack is raised by adding a flat amount rather than multiplying, so monsters with
            // low base damage gain proportionally more.
            attackAttr.setBaseValue(attackAttr.getBaseValue() + bonusAttack);
        }

        // 4. Шанс на Элиту (15% + 1% за карту, лимит 35%)
        float eliteChance = Math.min(0.35f, 0.15f + (activeCardsCount * 0.01f));
        // The chance reaches its cap at 20 cards: 0.15 + 20 × 0.01 = 0.35. Any further cards leave
        // it at 35%.
        if (serverLevel.random.nextFloat() < eliteChance) {
            // The hit, drop and experience handlers read this persistent flag to treat the monster
            // as an elite.
            monster.getPersistentData().putBoolean("IsNightmareElite", true);

            monster.setCustomName(Component
                    .literal("✦ Nightmare Champion ✦")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            monster.setCustomNameVisible(true);

            // Постоянное ускорение для всех элит
            int speedAmplifier = activeCardsCount >= 5 ? 1 : 0; // Усиленная скорость на 5 картах (Speed II)
            monster.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, Integer.MAX_VALUE, speedAmplifier, false,
                    false));

            if (!ELITE_BUFFS.isEmpty()) {
                Holder<MobEffect> randomBuff = ELITE_BUFFS.get(serverLevel.random.nextInt(ELITE_BUFFS.size()));
                monster.addEffect(
                        new MobEffectInstance(randomBuff, Integer.MAX_VALUE, 1, false, true));
            }
        }
    }

    /**
     * Runs after damage has been applied to any living entity. Only a hit whose source entity is
     * an elite monster and whose victim is a player gives a debuff, and each such hit gives
     * exactly one.
     */
    @SubscribeEvent
    public static void onMobAttack(LivingDamageEvent.Post event) {
        if (!(event.getEntity().level() instanceof ServerLevel serverLevel))
            return;
        WorldCardData data = WorldCardData.get(serverLevel);
        if (!data.isNightmareMode())
            return;

        if (event.getSource().getEntity() instanceof Monster monster
                && monster.getPersistentData().getBoolean("IsNightmareElite")) {
            if (event.getEntity() instanceof Player player) {
                // Гарантированный дебафф (3-5 сек) - Уровень 1
                Holder<MobEffect> randomEffect = ELITE_DEBUFFS
                        .get(serverLevel.random.nextInt(ELITE_DEBUFFS.size()));
                // nextInt(41) yields 0..40, so the debuff lasts 60..100 ticks, about 3..5 seconds,
                // at amplifier 0 (level I). An instant effect such as instant damage acts on every
                // tick it lasts, so it gets a single tick.
                int duration = 60 + serverLevel.random.nextInt(41);
                player.addEffect(new MobEffectInstance(randomEffect, randomEffect.value().isInstantenous() ? 1 : duration, 0));
            }
        }
    }

    /**
     * Changes the stack counts of the items already in the drop list in place, for every monster
     * killed in Nightmare mode.
     */
    @SubscribeEvent
    public static void onMobDrops(LivingDropsEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel serverLevel))
            return;
        WorldCardData data = WorldCardData.get(serverLevel);
        if (!data.isNightmareMode())
            return;

        if (event.getEntity() instanceof Monster monster) {
            boolean isElite = monster.getPersistentData().getBoolean("IsNightmareElite");
            if (isElite) {
                // Элиты всегда дают двойной лут (количество в каждом стаке)
                for (ItemEntity drop : event.getDrops()) {
                    ItemStack stack = drop.getItem();
                    stack.setCount(stack.getCount() * 2);
                }
            } else {
                // Обычные мобы дают +30% бонусного лута
                for (ItemEntity drop : event.getDrops()) {
                    ItemStack stack = drop.getItem();
                    // Rounding is half-up, and max stops the count from shrinking. A count of 1
                    // stays 1 because 1.3 rounds to 1, 2 becomes 3, and 10 becomes 13.
                    int newCount = (int) Math.round(stack.getCount() * 1.3);
                    stack.setCount(Math.max(stack.getCount(), newCount));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onMobExperience(LivingExperienceDropEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel serverLevel))
            return;
        WorldCardData data = WorldCardData.get(serverLevel);
        if (!data.isNightmareMode())
            return;

        if (event.getEntity() instanceof Monster monster) {
            boolean isElite = monster.getPersistentData().getBoolean("IsNightmareElite");
            int currentXp = event.getDroppedExperience();
            if (isElite) {
                event.setDroppedExperience(currentXp * 2);
            } else {
                // Same rule as for drops. 5 experience becomes 7 because 6.5 rounds up, while 1
                // stays 1.
                int newXp = (int) Math.round(currentXp * 1.3);
                event.setDroppedExperience(Math.max(currentXp, newXp));
            }
        }
    }

    /**
     * Позволяет объединять зачарования на предметах, которые их поддерживают.
     * Поддерживает запредельные уровни (до ванильного MAX + 2).
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        // If no output is set here, the anvil result is left to the normal merge logic.
        if (!(event.getPlayer().level() instanceof ServerLevel serverLevel))
            return;
        WorldCardData data = WorldCardData.get(serverLevel);
        if (!data.isNightmareMode())
            return;

        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        if (left.isEmpty() || right.isEmpty())
            return;

        // Enchanted books keep their enchantments in STORED_ENCHANTMENTS and other items keep them
        // in ENCHANTMENTS, so the book form is tried first.
        ItemEnchantments rightEnchantments = right.get(DataComponents.STORED_ENCHANTMENTS);
        if (rightEnchantments == null || rightEnchantments.isEmpty()) {
            rightEnchantments = right.get(DataComponents.ENCHANTMENTS);
        }

        if (rightEnchantments == null || rightEnchantments.isEmpty())
            return;

        // The result starts from a copy of the left item, with its current enchantments in a
        // mutable set, so the left stack itself is not altered.
        ItemStack output = left.copy();
        ItemEnchantments.Mutable outputEnchantments = new ItemEnchantments.Mutable(
                output.getOrDefault(DataComponents.ENCHANTMENTS,
                        ItemEnchantments.EMPTY));

        int totalCost = 0;
        boolean canApply = false;

        for (Object2IntMap.Entry<Holder<Enchantment>> entry : rightEnchantments.entrySet()) {
            Holder<Enchantment> enchantment = entry.getKey();

            // Проверка: может ли зачарование прикрепиться к этому типу предмета?
            if (!enchantment.value().definition().supportedItems().contains(output.getItemHolder())) {
                continue;
            }

            // One exclusive with an enchantment already on the item is skipped, as in a vanilla merge.
            if (outputEnchantments.keySet().stream().anyMatch(other -> !other.equals(enchantment) && !Enchantment.areCompatible(other, enchantment))) {
                // The set grows as this loop adds enchantments. So if two enchantments on the
                // right item exclude each other, only the first one met is applied.
                continue;
            }

            int rightLevel = entry.getIntValue();
            int leftLevel = outputEnchantments.getLevel(enchantment);
            int newLevel;

            // Equal levels combine to one higher, otherwise the higher level wins. III+III gives
            // IV and II+IV gives IV. An enchantment the left item lacks reads as level 0, so it is
            // simply copied over.
            if (leftLevel == rightLevel) {
                newLevel = leftLevel + 1;
            } else {
                newLevel = Math.max(leftLevel, rightLevel);
            }

            // Лимит уровня для NIGHTMARE (Ванильный макс + 2)
            int vanillaMax = enchantment.value().getMaxLevel();
            int absoluteMax = vanillaMax + 2;
            // With a normal maximum of 5, levels stop at 7. VII+VII would give 8, which is cut
            // back to 7.
            newLevel = Math.min(newLevel, absoluteMax);

            // Only a real level change counts. In the VII+VII case nothing changes, so it adds no
            // cost and does not by itself make the merge valid. Each change adds 4 × its new
            // level, so raising Sharpness to VI adds 24.
            if (newLevel != leftLevel) {
                outputEnchantments.set(enchantment, newLevel);
                canApply = true;
                totalCost += (4 * newLevel);
            }
        }

        if (canApply) {
            output.set(DataComponents.ENCHANTMENTS, outputEnchantments.toImmutable());
            event.setOutput(output);
            // The summed cost is clamped to the range 5..39. A single level-I change (cost 4)
            // costs 5, and three level-V changes (cost 60) cost 39.
            event.setCost(Math.min(39, Math.max(5, totalCost)));
            // Only one item is taken from the right slot.
            event.setMaterialCost(1);

            // The repair cost grows as 2n+1 and stops at 39: 0 becomes 1, 1 becomes 3, 3 becomes
            // 7, and 31 gives 63, which is capped to 39.
            int currentRepairCost = left.getOrDefault(DataComponents.REPAIR_COST, 0);
            output.set(DataComponents.REPAIR_COST,
                    Math.min(currentRepairCost * 2 + 1, 39));
        }
    }

}
