/*
 * Checks that the card world data survives a server restart, and how its daily reset behaves, by
 * running a full game through GameFixture. Each test starts a game, gets a player online and
 * fetches the WorldCardData. It then sets state through the setters or by activating cards. Next
 * it either calls restart and reads the freshly loaded copy, or moves the overworld clock by whole
 * days of 24000 ticks and ticks once so the day check runs. Restart tests compare the loaded copy
 * with the values set before. Day tests read the same live object again.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.manager.CatastropheManager.ActiveAstralMeteor;
import com.example.corruptioncards.card.manager.CatastropheManager.ActiveFallenStar;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/** J7 saved state and J8 daily reset of WorldCardData and its managers. */
class WorldCardDataTest {

    /**
     * Fills nearly every saved field with distinct values, restarts, and expects each value to
     * read back equal from a new instance. The clock is set to 5 * 24000 + 100, which is day 5.
     * One tick then lets the day check record 5 as the last card day before any card is activated,
     * so that reset cannot clear the activations.
     */
    @Test
    void cardStateSurvivesSaveAndRestartOnALaterDay() {
        StandInGame game = GameFixture.start(false);
        UUID id = GameFixture.startWithPlayer(game).getUUID();
        WorldCardData data = GameFixture.data(game);
        game.server.overworld().setDayTime(5 * 24000L + 100);
        game.tick();
        GameFixture.activate(game, "combo");
        GameFixture.activate(game, "earthquake");
        data.setEarthquakeCooldown(1234);
        data.setHuntDuration(77);
        data.setHiddenMysteryShift(0.25F);
        // Fallen stars and meteors are records compared by value after loading, so the loaded list
        // only needs an equal record, not the same object.
        data.getActiveFallenStars().add(new ActiveFallenStar(1.5, 70, -2.5, 33));
        ActiveAstralMeteor meteor = new ActiveAstralMeteor(0, 300, 0, 10, 64, 10, 200, 150);
        data.getCatastropheManager().getActiveAstralMeteors().add(meteor);
        WorldCardData.FlyingWeb web = new WorldCardData.FlyingWeb(new Vec3(1, 65, 2), new Vec3(0.25, 0, -0.5));
        web.life = 17;
        data.getFlyingWebs().add(web);
        UUID merchant = UUID.randomUUID();
        data.setMysticMerchantUuid(merchant);
        data.setMysticMerchantPos(new BlockPos(5, 64, -6));
        data.setMysticMerchantSpawnGameTime(4321);
        data.setMysticMerchantSpawnedDay(0);
        data.setMysticMerchantTargetSpawnTick(2500);
        data.setPlayerCombo(id, 4);
        data.setLastHitTime(id, 99);
        data.setChainLightningHits(id, 7);
        data.setGoldenTouchKills(id, 2);
        data.addVengeanceKill(id, EntityType.ZOMBIE);
        data.addVengeanceKill(id, EntityType.ZOMBIE);
        data.addVengeanceKill(id, EntityType.SKELETON);
        data.addMysticalPot(new BlockPos(3, 64, 3));
        data.claimFortuneReward(new BlockPos(8, 64, 8));

        // assertNotSame below shows that the values checked afterwards come from a reloaded
        // instance, not the one kept in memory.
        game.restart();
        WorldCardData loaded = GameFixture.data(game);
        assertNotSame(data, loaded);
        assertEquals(List.of("combo"), loaded.getActiveLuckyCards());
        assertEquals(List.of("earthquake"), loaded.getActivePermanentCards());
        assertEquals(5, loaded.getLastCardDay());
        assertEquals(1234, loaded.getEarthquakeCooldown());
        assertEquals(77, loaded.getHuntDuration());
        assertEquals(0.25F, loaded.getHiddenMysteryShift());
        assertEquals(List.of(new ActiveFallenStar(1.5, 70, -2.5, 33)), loaded.getActiveFallenStars());
        assertEquals(List.of(meteor), loaded.getCatastropheManager().getActiveAstralMeteors());
        WorldCardData.FlyingWeb loadedWeb = loaded.getFlyingWebs().get(0);
        // Wrapping position, velocity and life in one list checks all three fields of the web in a
        // single assertion.
        assertEquals(List.of(new Vec3(1, 65, 2), new Vec3(0.25, 0, -0.5), 17),
                List.of(loadedWeb.pos, loadedWeb.velocity, loadedWeb.life));
        assertEquals(merchant, loaded.getMysticMerchantUuid());
        assertEquals(new BlockPos(5, 64, -6), loaded.getMysticMerchantPos());
        assertEquals(4321, loaded.getMysticMerchantSpawnGameTime());
        assertEquals(0, loaded.getMysticMerchantSpawnedDay());
        assertEquals(2500, loaded.getMysticMerchantTargetSpawnTick());
        assertEquals(4, loaded.getPlayerCombo(id));
        assertEquals(99, loaded.getLastHitTime(id));
        assertEquals(7, loaded.getChainLightningHits(id));
        assertEquals(2, loaded.getGoldenTouchKills(id));
        assertEquals(2, loaded.getVengeanceKills(id, EntityType.ZOMBIE));
        assertEquals(1, loaded.getVengeanceKills(id, EntityType.SKELETON));
        assertTrue(loaded.isMysticalPot(new BlockPos(3, 64, 3)));
        assertTrue(loaded.hasClaimedFortuneReward(new BlockPos(8, 64, 8)));

        // The world keeps its day over the restart: logging in again and ticking runs no daily reset.
        game.login("Steve");
        game.tick();
        assertEquals(List.of("combo"), loaded.getActiveLuckyCards());
    }

    /**
     * Puts four catastrophe cards into chosen states and checks what loading does with each. A
     * cooldown of 0 with nothing running is rescheduled into a range. A running hunt and an opened
     * nether portal keep their zero values.
     */
    @Test
    void loadReschedulesIdleCatastrophesButKeepsRunningOnes() {
        StandInGame game = GameFixture.start(false);
        GameFixture.startWithPlayer(game);
        WorldCardData data = GameFixture.data(game);
        for (String card : List.of("earthquake", "the_hunt", "nether_invasion", "explosive_barrels")) {
            GameFixture.activate(game, card);
        }
        data.setEarthquakeCooldown(0);                 // idle: gets a new STANDARD cooldown on load
        data.setExplosiveBarrelCooldown(0);
        data.setHuntCooldown(0);
        data.setHuntDuration(500);                     // a hunt in progress stays as it is
        data.getCatastropheManager().setNetherInvasionTimer(0);
        data.getCatastropheManager().setNetherPortalOpened(true); // an opened portal is not timed again
        // Marks the saved data as changed, so the restart writes out the values that were set
        // directly above.
        data.setDirty();

        game.restart();
        WorldCardData loaded = GameFixture.data(game);
        int quake = loaded.getEarthquakeCooldown();
        // Any earthquake cooldown from 6000 inclusive to 36000 exclusive passes, so the test does
        // not need to fix a seed. The barrel range below works the same way with 2000 to 6000.
        assertTrue(quake >= 6000 && quake < 36000, "rescheduled earthquake cooldown " + quake);
        int barrels = loaded.getExplosiveBarrelCooldown();
        assertTrue(barrels >= 2000 && barrels < 6000, "rescheduled barrel cooldown " + barrels);
        // The hunt cooldown stays 0 because the hunt duration of 500 marks the hunt as running.
        assertEquals(0, loaded.getHuntCooldown());
        assertEquals(500, loaded.getHuntDuration());
        assertEquals(0, loaded.getCatastropheManager().getNetherInvasionTimer());
        assertTrue(loaded.getCatastropheManager().isNetherPortalOpened());
    }

    /**
     * Moves from day 0 to day 1 and checks what the reset clears. Lucky cards, the daily counters
     * and every per-player combo value return to zero or empty. The permanent vengeance card and
     * its kill count stay.
     */
    @Test
    void newDayClearsDailyStateAndKeepsPermanentOnes() {
        StandInGame game = GameFixture.start(false);
        UUID id = GameFixture.startWithPlayer(game).getUUID();
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "combo");
        GameFixture.activate(game, "vengeance");
        data.setFallenStarsCountToday(2);
        data.setLuckyKingSpawnedToday(true);
        data.setChickenChokeyRemainingSpawns(3);
        data.setPlayerCombo(id, 5);
        data.setLastHitTime(id, 40);
        data.setLastStackIncreaseTime(id, 35);
        data.setChainLightningHits(id, 9);
        data.setGoldenTouchKills(id, 3);
        data.addVengeanceKill(id, EntityType.ZOMBIE);
        BlockPos pot = new BlockPos(4, 64, 4);
        // The pot is placed as a real block, so the reset can be seen removing it from the world
        // as well as from the pot list.
        level.setBlock(pot, Blocks.DECORATED_POT.defaultBlockState(), 3);
        data.addMysticalPot(pot);
        BlockPos replaced = new BlockPos(6, 64, 6);        // its pot was broken and a block put there
        level.setBlock(replaced, Blocks.STONE.defaultBlockState(), 3);
        data.addMysticalPot(replaced);

        level.setDayTime(24000);
        game.tick();
        assertEquals(1, data.getLastCardDay());
        assertEquals(List.of(), data.getActiveLuckyCards());
        assertEquals(List.of("vengeance"), data.getActivePermanentCards());
        assertEquals(0, data.getFallenStarsCountToday());
        assertFalse(data.isLuckyKingSpawnedToday());
        assertEquals(0, data.getChickenChokeyRemainingSpawns());
        // The int getters are widened to long so all five per-player values fit in one list, and a
        // single assertion shows they are all zero.
        assertEquals(List.of(0L, 0L, 0L, 0L, 0L), List.of((long) data.getPlayerCombo(id), data.getLastHitTime(id),
                data.getLastStackIncreaseTime(id), (long) data.getChainLightningHits(id), (long) data.getGoldenTouchKills(id)));
        assertEquals(1, data.getVengeanceKills(id, EntityType.ZOMBIE));
        assertTrue(level.getBlockState(pot).isAir());
        assertFalse(data.isMysticalPot(pot));
        // The stone at the replaced position is left in place; the position is only dropped from
        // the pot list.
        assertTrue(level.getBlockState(replaced).is(Blocks.STONE));
        assertFalse(data.isMysticalPot(replaced));
    }

    /**
     * Checks the rules of the daily reset. It does not run while nobody is online. It runs once
     * the player logs in, and does not run again within the same day. It runs when the clock is
     * set back to an earlier day, because day 0 differs from the stored day 1.
     */
    @Test
    void dayResetWaitsForAPlayerAndRunsOncePerDayInEitherDirection() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer steve = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "combo");

        // Removing the player leaves the server empty, so the tick after the clock moves to day 1
        // must leave the combo card active.
        game.server.getPlayerList().remove(steve);
        level.setDayTime(24000);
        game.tick();
        assertEquals(List.of("combo"), data.getActiveLuckyCards(), "nobody online: the day waits");

        game.login("Steve");
        game.tick();
        assertEquals(List.of(), data.getActiveLuckyCards());
        GameFixture.activate(game, "combo");
        // Five more ticks on the same day must not clear the card chosen after the reset.
        game.tick(5);
        assertEquals(List.of("combo"), data.getActiveLuckyCards(), "a card chosen today stays today");

        level.setDayTime(0);                                  // the clock set back to an earlier day
        game.tick();
        // Day 0 is now the last card day, which shows that the reset also ran on the backward
        // change.
        assertEquals(0, data.getLastCardDay());
        assertEquals(List.of(), data.getActiveLuckyCards());
    }
}
