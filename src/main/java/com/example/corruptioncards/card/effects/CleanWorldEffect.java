/*
 * Cancels every creeper and phantom that tries to join a server level, but only while clean_world
 * is among the active lucky cards and the card was drawn on the current in-game day (day time
 * divided by 24000 ticks).
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Phantom;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class CleanWorldEffect {
    public static final String CARD_ID = "clean_world";

    @SubscribeEvent
    public static void onMobSpawn(EntityJoinLevelEvent event) {
        // Client-side levels are skipped, so the card data is only ever read on the server.
        if (event.getLevel() instanceof ServerLevel level) {
            WorldCardData data = WorldCardData.get(level);
            // Only a card drawn today counts, as for the other lucky cards.
            if (data.getLastCardDay() == level.getDayTime() / 24000L && data.getActiveLuckyCards().contains(CARD_ID)) {
                // Block creepers and phantoms from joining the world
                if (event.getEntity() instanceof Creeper || event.getEntity() instanceof Phantom) {
                    event.setCanceled(true);
                }
            }
        }
    }
}
