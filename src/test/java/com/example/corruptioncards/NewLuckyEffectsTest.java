/*
 * Tests five more lucky cards, each in its own fresh game with a player on the stone floor, by
 * activating the card and advancing the server tick. Cooldowns are read from WorldCardData and
 * then forced to 1 so that each event fires on the next ticks, and its effects are checked through
 * the entities, blocks, sounds and chat messages in the level. Small helpers collect the live
 * entities of one type, the item types lying on the ground and the chat text, and nextDay jumps
 * the clock to the next day without ticking, so the tick that follows runs the daily reset.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.manager.CatastropheManager.ActiveFallenStar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/** J18-J22: the lucky cards of issue 6, each drawn in a stand-in game with a player online and run by the tick. */
class NewLuckyEffectsTest {

    /**
     * getAllEntities can still list entities already removed, so those are filtered out and only
     * live entities are kept.
     */
    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Entity e : level.getAllEntities()) if (type.isInstance(e) && !e.isRemoved()) out.add(type.cast(e));
        return out;
    }

    /**
     * Yields one entry per item entity, giving its item type only, whatever the size of its stack.
     */
    private static List<Item> items(ServerLevel level) {
        return all(level, ItemEntity.class).stream().map(e -> e.getItem().getItem()).collect(Collectors.toList());
    }

    /**
     * Matches a substring in any chat message the player has received so far.
     */
    private static boolean chatHas(ServerPlayer player, String text) {
        return player.chatMessages.stream().anyMatch(c -> c.getString().contains(text));
    }

    private static void nextDay(StandInGame game) {
        ServerLevel level = game.server.overworld();
        // Jumps straight to the next multiple of 24000 without ticking, so the caller's next tick
        // runs the day change; 30000 becomes 48000.
        level.setDayTime((level.getDayTime() / 24000L + 1) * 24000L);
    }

    @Test
    void luckyKingSpawnsOnceAfterItsDelayAndDropsHisGoldenGear() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "lucky_king");

        // The first tick only rolls the delay.
        game.tick();
        // The delay is rolled on that first tick, in the range 1200 to 5999, and no king exists
        // yet.
        assertTrue(data.getLuckyKingCooldown() >= 1200 && data.getLuckyKingCooldown() < 6000, "delay " + data.getLuckyKingCooldown());
        assertTrue(all(level, Zombie.class).isEmpty());

        // Forcing the cooldown to 1 makes the next tick spawn the king.
        data.setLuckyKingCooldown(1);
        game.tick();
        List<Zombie> kings = all(level, Zombie.class);
        assertEquals(1, kings.size());
        Zombie king = kings.get(0);
        assertTrue(king.getCustomName().getString().contains("Lucky King"));
        assertTrue(chatHas(player, "Lucky King has appeared"));
        // Only the horizontal distance is measured, since the spawn height comes from the column
        // the king lands in.
        double dist = Math.hypot(king.getX() - player.getX(), king.getZ() - player.getZ());
        // 10 to 18 blocks, less or more the rounding of the spawn column (under 1.5 blocks on each axis).
        assertTrue(dist >= 10 - 1.5 * Math.sqrt(2) && dist <= 19, "distance " + dist);
        // This flag is what stops a second spawn that day, as the lines below check.
        assertTrue(data.isLuckyKingSpawnedToday());

        // Only one a day, whatever the cooldown says.
        data.setLuckyKingCooldown(1);
        game.tick(3);
        assertEquals(1, all(level, Zombie.class).size());

        // An attack damage of 500 kills the king in one hit, so his drops can be checked at once.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(500);
        player.attack(king);
        assertFalse(king.isAlive());
        // Equal sets plus a count of exactly five mean each golden piece drops once and nothing
        // else drops.
        assertEquals(Set.of(Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS, Items.GOLDEN_SWORD),
                Set.copyOf(items(level)));
        assertEquals(5, items(level).size());
    }

    @Test
    void fallenStarsLandWithANetherStarAtMostThreeADayEvenAfterTheCardLapses() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "fallen_star");
        // Activation alone rolls a cooldown of 4000 to 7999, with no tick needed.
        assertTrue(data.getFallenStarCooldown() >= 4000 && data.getFallenStarCooldown() < 8000);

        data.setFallenStarCooldown(1);
        game.tick(2);
        assertEquals(1, data.getFallenStarsCountToday());
        assertEquals(1, data.getActiveFallenStars().size());
        ActiveFallenStar star = data.getActiveFallenStars().get(0);
        assertTrue(chatHas(player, "star is falling"));
        // A fresh cooldown is rolled once the star is queued; the lower bound of 3990 leaves room
        // for the ticks that follow the roll.
        assertTrue(data.getFallenStarCooldown() >= 3990 && data.getFallenStarCooldown() < 8000);
        // The recorded y of 64 is the floor top just above the stone layer at y 63.
        assertEquals(64, star.y(), 0.0);

        // It falls for a while, then lands with a sound and its reward at the spot.
        game.tick(98);
        assertTrue(items(level).isEmpty());
        game.tick(2);
        assertTrue(data.getActiveFallenStars().isEmpty());
        List<ItemEntity> rewards = all(level, ItemEntity.class);
        assertEquals(1, rewards.size());
        assertTrue(rewards.get(0).getItem().is(Items.NETHER_STAR));
        // The nether star appears at the star's recorded x and z, and the thunder sound plays
        // within 1 block of that spot.
        assertEquals(star.x(), rewards.get(0).getX(), 0.01);
        assertEquals(star.z(), rewards.get(0).getZ(), 0.01);
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.LIGHTNING_BOLT_THUNDER
                && Math.abs(s.x() - star.x()) < 1 && Math.abs(s.z() - star.z()) < 1));

        // Two more today, then no fourth.
        for (int i = 0; i < 3; i++) {
            data.setFallenStarCooldown(1);
            game.tick(2);
        }
        assertEquals(3, data.getFallenStarsCountToday());
        assertEquals(2, data.getActiveFallenStars().size());

        // The card lapses at the new day, when no card is active; the queued stars still land.
        nextDay(game);
        // 101 ticks are enough for both queued stars to land even though the daily reset cleared
        // the card on the first of those ticks.
        game.tick(101);
        assertTrue(data.getActiveLuckyCards().isEmpty() && data.getActivePermanentCards().isEmpty());
        assertTrue(data.getActiveFallenStars().isEmpty());
        assertEquals(3, items(level).stream().filter(i -> i == Items.NETHER_STAR).count());
    }

    @Test
    void mysticalPotsAppearOnceADayRewardABreakOnceAndGoAtTheDayEnd() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "mystical_pots");

        // The first tick after activation places between 1 and 5 pots, and each one is marked in
        // WorldCardData as a mystical pot.
        game.tick();
        List<BlockPos> pots = potsAround(level);
        assertTrue(pots.size() >= 1 && pots.size() <= 5, "pots " + pots);
        assertTrue(pots.stream().allMatch(data::isMysticalPot));
        assertTrue(chatHas(player, "mystical pots have appeared"));
        // The pots remain in place over the next 20 ticks.
        game.tick(20);
        assertEquals(pots.size(), potsAround(level).size());

        BlockPos pot = pots.get(0);
        // Breaking a marked pot drops exactly one reward item and removes its mark.
        assertTrue(player.breakBlock(pot));
        assertEquals(1, rewards(level), "one reward: " + items(level));
        assertFalse(data.isMysticalPot(pot));

        // A pot put back at the same spot is an ordinary pot.
        level.setBlock(pot, Blocks.DECORATED_POT.defaultBlockState(), 3);
        assertTrue(player.breakBlock(pot));
        // The reward count stays at 1, so the plain pot drops no reward.
        assertEquals(1, rewards(level));

        // Pots left standing are removed by the daily reset.
        nextDay(game);
        // nextDay only sets the clock, so this tick runs the reset that removes the pots left
        // standing.
        game.tick();
        assertTrue(potsAround(level).isEmpty());

        // A spot whose reward was claimed on an earlier day gets no pot again.
        for (int x = -14; x <= 14; x++) for (int z = -14; z <= 14; z++) data.claimFortuneReward(new BlockPos(x, 64, z));
        // Every spot in the searched area is claimed before the card is drawn again, so no pot can
        // be placed there.
        GameFixture.activate(game, "mystical_pots");
        game.tick();
        assertTrue(potsAround(level).isEmpty());
    }

    private static long rewards(ServerLevel level) {
        // The decorated pot item is left out so that a pot dropped by the break is not counted as
        // a reward.
        return items(level).stream().filter(i -> i != Items.DECORATED_POT).count();
    }

    private static List<BlockPos> potsAround(ServerLevel level) {
        List<BlockPos> out = new ArrayList<>();
        // Scans x and z from -14 to 14 and y from 63 to 66, the floor layer and the three above
        // it: 29 * 29 * 4 = 3364 positions.
        for (int x = -14; x <= 14; x++)
            for (int z = -14; z <= 14; z++)
                for (int y = 63; y <= 66; y++)
                    if (level.getBlockState(new BlockPos(x, y, z)).is(Blocks.DECORATED_POT)) out.add(new BlockPos(x, y, z));
        return out;
    }

    @Test
    void chickensRainOverTheTargetWhileTheCooldownWaits() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        // The player is moved before the card is activated, so the rain target is this position.
        player.teleportTo(10.5, 64, -6.5);
        GameFixture.activate(game, "chicken_chokey");
        assertTrue(data.getChickenChokeyCooldown() >= 3000 && data.getChickenChokeyCooldown() < 9000);

        data.setChickenChokeyCooldown(1);
        // With the cooldown at 1, these two ticks start the rain, rolling 8 to 15 chickens and a
        // fresh cooldown of 3000 to 8999.
        game.tick(2);
        int count = data.getChickenChokeyRemainingSpawns();
        assertTrue(count >= 8 && count <= 15, "count " + count);
        assertEquals(10.5, data.getChickenChokeyTargetX(), 0.0);
        assertEquals(-6.5, data.getChickenChokeyTargetZ(), 0.0);
        assertTrue(chatHas(player, "raining chickens"));
        int cooldown = data.getChickenChokeyCooldown();
        assertTrue(cooldown >= 3000 && cooldown < 9000);

        // The rain stays over the target when the player walks off.
        player.teleportTo(-30.5, 64, 30.5);
        game.tick();
        List<Chicken> first = all(level, Chicken.class);
        assertEquals(1, first.size());
        // The first chicken appears more than 16 blocks above the floor at y 63.
        assertTrue(first.get(0).getY() > 80, "dropped from high above: " + first.get(0).getY());

        // 5 * count ticks are enough for every remaining chicken to spawn, and all of them land
        // within 3 blocks of the target on each axis.
        game.tick(5 * count);
        List<Chicken> chickens = all(level, Chicken.class);
        assertEquals(count, chickens.size());
        assertEquals(0, data.getChickenChokeyRemainingSpawns());
        for (Chicken c : chickens) {
            assertTrue(Math.abs(c.getX() - 10.5) <= 3.0 && Math.abs(c.getZ() + 6.5) <= 3.0, "at " + c.position());
        }
        // The cooldown only resumes once the rain is over.
        assertTrue(data.getChickenChokeyCooldown() >= cooldown - 5, "cooldown " + data.getChickenChokeyCooldown());
    }

    @Test
    void superJumpKeepsJumpBoostOnUntilSoonAfterTheCardEnds() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer player = GameFixture.startWithPlayer(game);

        // It never lapses while the card lasts.
        GameFixture.activate(game, "super_jump");
        // Thirty checks spaced 20 ticks apart cover 600 ticks, and each finds jump boost with a
        // positive duration and an amplifier of 1 or more.
        for (int i = 0; i < 30; i++) {
            game.tick(20);
            MobEffectInstance jump = player.getEffect(MobEffects.JUMP);
            assertTrue(jump != null && jump.getDuration() > 0 && jump.getAmplifier() >= 1);
        }

        // It ends soon after the card does.
        nextDay(game);
        // Within 201 ticks after the day change the effect is gone.
        game.tick(201);
        assertNull(player.getEffect(MobEffects.JUMP));
    }
}
