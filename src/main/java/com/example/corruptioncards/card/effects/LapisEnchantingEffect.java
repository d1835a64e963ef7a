/*
 * On days when the lucky card is active, it enlarges an enchanting-table result by raising every
 * enchantment on the item one level, capped at that enchantment's maximum. It runs after each
 * enchant event and charges extra lapis from the open table's lapis slot. The charge grows with
 * the total of the item's levels. Creative players pay nothing.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

public class LapisEnchantingEffect {

    public static final String CARD_ID = "lapis_enchanting";

    @SubscribeEvent
    public static void onEnchantItem(PlayerEnchantItemEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        WorldCardData data = WorldCardData.get(serverLevel);
        // The card counts only on the day it was drawn: dayTime / 24000 gives the day index, for
        // example 50000 gives day 2.
        if (data.getLastCardDay() != serverLevel.getDayTime() / 24000L || !data.getActiveLuckyCards().contains(CARD_ID)) return;

        ItemStack enchantedItem = event.getEnchantedItem();
        ItemEnchantments currentEnchantments = enchantedItem.get(DataComponents.ENCHANTMENTS);
        if (currentEnchantments == null || currentEnchantments.isEmpty()) return;

        // Check if the item has at least one enchantment that is not at its max level.
        boolean canUpgradeAny = false;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : currentEnchantments.entrySet()) {
            Holder<Enchantment> holder = entry.getKey();
            int currentLevel = entry.getIntValue();
            int maxAllowed = holder.value().getMaxLevel();
            if (currentLevel < maxAllowed) {
                canUpgradeAny = true;
                break;
            }
        }

        // If every enchantment is already at its maximum, no lapis is taken.
        if (!canUpgradeAny) return;

        // Calculate the cost based on how powerful the enchantments already are.
        // Base of 6 minimum.
        int totalEnchantLevel = 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : currentEnchantments.entrySet()) {
            totalEnchantLevel += entry.getIntValue();
        }

        // The cost is twice the sum of all levels, never below 6; Sharpness 2 plus Unbreaking 1
        // sum to 3 and cost 6, while a total of 5 costs 10.
        int lapisNeeded = Math.max(6, totalEnchantLevel * 2); // Costs more lapis as the item gets better

        // The lapis is taken before any level changes, so a failed payment leaves the item as the
        // table made it.
        if (hasAndConsumeLapisFromTable(player, lapisNeeded)) {
            // Apply +1 level to all existing enchantments if below max level
            ItemEnchantments.Mutable mutableEnchantments = new ItemEnchantments.Mutable(currentEnchantments);
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : currentEnchantments.entrySet()) {
                Holder<Enchantment> holder = entry.getKey();
                int level = entry.getIntValue();
                int maxAllowed = holder.value().getMaxLevel();
                // Enchantments already at their maximum are set back to the same level.
                int newLevel = Math.min(maxAllowed, level + 1);
                mutableEnchantments.set(holder, newLevel);
            }

            // The new set of enchantments replaces the old one on the item stack held by the
            // event.
            enchantedItem.set(DataComponents.ENCHANTMENTS, mutableEnchantments.toImmutable());
            
            player.sendSystemMessage(Component.translatable("message.corruptioncards.lapis_overcharge_success")
                    .withStyle(ChatFormatting.GOLD));
                    
            serverLevel.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.2f, 0.8f);
        }
    }

    private static boolean hasAndConsumeLapisFromTable(ServerPlayer player, int amountNeeded) {
        // Creative players always pass without consuming anything.
        if (player.isCreative()) return true;

        // Lapis is taken only from the menu the player has open; if it is not an enchanting table,
        // the upgrade fails.
        if (player.containerMenu instanceof EnchantmentMenu enchantmentMenu) {
            // Slot 1 is the Lapis slot in an Enchantment Menu.
            Slot lapisSlot = enchantmentMenu.getSlot(1);
            ItemStack lapisStack = lapisSlot.getItem();

            // Payment is all or nothing: a stack smaller than the cost is left untouched.
            if (lapisStack.is(Items.LAPIS_LAZULI) && lapisStack.getCount() >= amountNeeded) {
                lapisStack.shrink(amountNeeded);
                // Marking the slot changed lets the menu pick up the new lapis count.
                lapisSlot.setChanged();
                return true;
            }
        }
        return false;
    }
}
