/*
 * On days when the lucky card is active, it turns monsters near each player against one another.
 * Once a second per player, it runs on game ticks that are a multiple of 20. Each monster within
 * 32 blocks of the player's bounding box drops that player as its target. Any monster left without
 * a living target takes the nearest other monster within 16 blocks as its target. A monster near
 * several players is handled once for each of them.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class MonsterChaosEffect {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        ServerLevel level = serverPlayer.serverLevel();

        // The check uses world game time, so every player is processed on the same tick.
        if (level.getGameTime() % 20 != 0) return;

        WorldCardData data = WorldCardData.get(level);
        long currentDay = level.getDayTime() / 24000L;
        // The card must have been drawn today; dayTime / 24000 gives the day index that is
        // compared.
        if (data.getLastCardDay() == currentDay && data.getActiveLuckyCards().contains("monster_chaos")) {
            applyMonsterChaos(serverPlayer);
        }
    }

    private static void applyMonsterChaos(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        AABB area = player.getBoundingBox().inflate(32.0);
        
        for (Monster monster : level.getEntitiesOfClass(Monster.class, area)) {
            // Only this player is dropped as a target; monsters chasing another player keep that
            // target unless it is dead.
            if (monster.getTarget() == player) {
                monster.setTarget(null);
            }
            if (monster.getTarget() == null || !monster.getTarget().isAlive()) {
                // The monster itself is passed as the reference entity, and the search box reaches
                // 16 blocks around it.
                LivingEntity nearestMob = level.getNearestEntity(
                        Monster.class,
                        TargetingConditions.DEFAULT,
                        monster,
                        monster.getX(), monster.getY(), monster.getZ(),
                        monster.getBoundingBox().inflate(16.0)
                );
                
                // If no other monster is close enough, the monster is left with no target.
                if (nearestMob != null && nearestMob != monster) {
                    monster.setTarget(nearestMob);
                }
            }
        }
    }
}
