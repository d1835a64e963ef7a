/*
 * Caps each hit on a warden tagged IsSingularityTitan in persistent data at 400 damage. The check
 * runs in the Pre phase, before health is reduced. Hits of 400 or less, and hits on any other
 * entity, pass unchanged.
 */
package com.example.corruptioncards.endgame;

import net.minecraft.world.entity.monster.warden.Warden;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Обработчик урона для Варден-Титана Сингулярности.
 * Ограничивает максимальный урон за один удар.
 */
@EventBusSubscriber(modid = "corruptioncards")
public class SingularityTitanDamageHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof Warden warden) {
            if (warden.getPersistentData().getBoolean("IsSingularityTitan")) {
                float damage = event.getNewDamage();
                // Максимум 400 урона за один хит
                float maxAllowedDamage = 400.0f;

                // For example, a 1000-damage hit is lowered to 400.
                if (damage > maxAllowedDamage) {
                    event.setNewDamage(maxAllowedDamage);
                }
            }
        }
    }
}
