/*
 * Drives card effects on the server after every server tick. It works out the current in-game day
 * from the overworld clock and ticks the one overworld-wide effect. It then visits each level that
 * has players, updates that level's card data for the day, and passes the level and its data to
 * each effect's static tick method. Most effects run only while that level has an active permanent
 * or lucky card.
 */
package com.example.corruptioncards.card;

import com.example.corruptioncards.card.effects.AstralAnnihilationEffect;
import com.example.corruptioncards.card.effects.ChickenChokeyEffect;
import com.example.corruptioncards.card.effects.EarthquakeEffect;
import com.example.corruptioncards.card.effects.ExplosiveBarrelsEffect;
import com.example.corruptioncards.card.effects.FallenStarEffect;
import com.example.corruptioncards.card.effects.ImmortalSilverfishEffect;
import com.example.corruptioncards.card.effects.InfestationEffect;
import com.example.corruptioncards.card.effects.LuckyKingEffect;
import com.example.corruptioncards.card.effects.MonsterHordeEffect;
import com.example.corruptioncards.card.effects.MysticMerchantEffect;
import com.example.corruptioncards.card.effects.MysticalPotsEffect;
import com.example.corruptioncards.card.effects.NetherInvasionEffect;
import com.example.corruptioncards.card.effects.NuclearCurseEffect;
import com.example.corruptioncards.card.effects.SuperJumpEffect;
import com.example.corruptioncards.card.effects.SymphonyOfRuinEffect;
import com.example.corruptioncards.card.effects.TheHuntEffect;
import com.example.corruptioncards.card.effects.UnknownEffect;
import com.example.corruptioncards.card.effects.WorldBossesEffect;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The subscription makes onServerTick run without being called from other code, which is why the
 * handler is static.
 */
@EventBusSubscriber(modid = "corruptioncards")
public class CardEffectManager {
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // A day is 24000 ticks, so a day time of 50000 gives day 2. Every level is checked against
        // this overworld-based number, not its own clock.
        long currentDay = server.overworld().getDayTime() / 24000L;

        ServerLevel overworld = server.overworld();
        WorldCardData mainData = WorldCardData.get(overworld);
        // Runs once per server tick with the overworld's data, outside the loop. It therefore runs
        // even with no player in the overworld, and before the overworld's checkDayChange for this
        // tick.
        SymphonyOfRuinEffect.tick(overworld, mainData);

        for (ServerLevel level : server.getAllLevels()) {
            // A level without players is skipped entirely, so its data gets no day check and none
            // of its effects tick until a player is there.
            if (level.players().isEmpty()) continue;

            WorldCardData data = WorldCardData.get(level);
            data.checkDayChange(level, currentDay);

            // These two also run with no card active: a merchant leaves once its card has lapsed,
            // and a queued star lands after its card has lapsed.
            FallenStarEffect.tick(level, data);
            MysticMerchantEffect.tick(level, data);

            // The effects inside run only while the level has at least one active permanent or
            // lucky card, and they are called in the written order.
            if (!data.getActivePermanentCards().isEmpty() || !data.getActiveLuckyCards().isEmpty()) {
                EarthquakeEffect.tick(level, data);
                LuckyKingEffect.tick(level, data);
                ExplosiveBarrelsEffect.tick(level, data);
                InfestationEffect.tick(level, data);
                MonsterHordeEffect.tick(level, data);
                TheHuntEffect.tick(level, data);
                WorldBossesEffect.tick(level, data);
                MysticalPotsEffect.tick(level, data);
                ChickenChokeyEffect.tick(level, data);
                SuperJumpEffect.tick(level, data);
                UnknownEffect.tick(level, data);

                ImmortalSilverfishEffect.tick(level, data);

                AstralAnnihilationEffect.tick(level, data);
                NetherInvasionEffect.tick(level, data);
                NuclearCurseEffect.tick(level, data);
            }
        }
    }
}
