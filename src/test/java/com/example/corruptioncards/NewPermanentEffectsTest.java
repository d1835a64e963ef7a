/*
 * Drives five permanent cards end to end in a started game with one player logged in. It asserts
 * on mobs, blocks, chat text, sounds and the saved card data. Each test activates a card through
 * GameFixture and sets its cooldown or timer to 1, so the effect fires within a tick or two. It
 * then inspects the overworld inside AREA. The symphony tests also follow the event through its
 * waves, a restart, and the restoring of the blocks it replaced.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.effects.SymphonyOfRuinEffect;
import com.example.corruptioncards.card.effects.WorldBossesEffect;
import com.example.corruptioncards.card.manager.CatastropheManager;
import com.example.corruptioncards.config.ModConfig;
import com.example.corruptioncards.event.WorldBossEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/** J35-J39: the five permanent cards of issue 7, each run down to its result in a game with Steve online. */
class NewPermanentEffectsTest {

    /**
     * AABB takes min x, y, z then max x, y, z, so this box spans x and z from -40 to 40 and y from
     * 40 to 90. That is wide enough for the horde's 18-block ring and the 16-block fire ring
     * around the origin.
     */
    private static final AABB AREA = new AABB(-40, 40, -40, 40, 90, 40);

    /** J35: the horde cooldown runs out, 6-9 zombies/skeletons/spiders rise 10-18 blocks around Steve and hunt him. */
    @Test
    void hordeRisesAroundThePlayer() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer steve = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "monster_horde");
        data.setHordeCooldown(1);
        // The cooldown of 1 is used up by this tick without a spawn, as the empty check shows, so
        // the horde appears on the next tick.
        game.tick();
        assertTrue(mobs(level).isEmpty());
        game.tick();

        List<Mob> horde = mobs(level);
        assertTrue(horde.size() >= 6 && horde.size() <= 9, "horde of " + horde.size());
        for (Mob mob : horde) {
            assertTrue(Set.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER).contains(mob.getType()));
            // Only horizontal distance is measured; height is checked on its own, and the bounds
            // leave slack around 10 to 18 for where a mob stands within its block.
            double d = Math.hypot(mob.getX() - steve.getX(), mob.getZ() - steve.getZ());
            assertTrue(d > 8.5 && d < 19.5, "distance " + d);
            // Every horde mob stands at y 64, the ground height in this world.
            assertEquals(64.0, mob.getY(), 1e-6);
            assertSame(steve, mob.getTarget());
        }
        assertTrue(chat(steve).contains("monster horde"));
        int cooldown = data.getHordeCooldown();
        // The next cooldown is drawn from the config range, with the minimum included and the
        // maximum excluded.
        assertTrue(cooldown >= ModConfig.INSTANCE.getHordeMin() && cooldown < ModConfig.INSTANCE.getHordeMax(), "cooldown " + cooldown);
    }

    /** J36: a named 200-health boss rises with a bar that follows its health and nearby players, and goes when it dies. */
    @Test
    void worldBossHasABarThatGoesWhenItDies() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer steve = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "world_bosses");
        data.setWorldBossCooldown(1);
        game.tick(2);

        // Bosses are found by the boolean flag in their persistent data, not by entity type.
        List<Mob> bosses = level.getEntitiesOfClass(Mob.class, AREA, m -> m.getPersistentData().getBoolean(WorldBossesEffect.BOSS_TAG));
        assertEquals(1, bosses.size());
        Mob boss = bosses.get(0);
        assertEquals(200.0f, boss.getMaxHealth());
        assertEquals(200.0f, boss.getHealth());
        // A freshly created mob of the same type gives the type's base attack damage, so the +8
        // bonus is checked against it whatever type was rolled.
        Mob plain = (Mob) boss.getType().create(level);
        assertEquals(plain.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue() + 8.0, boss.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(), 1e-6);
        assertNotNull(boss.getCustomName());
        assertSame(steve, boss.getTarget());
        assertTrue(chat(steve).contains("World boss " + boss.getCustomName().getString()));
        // The bar registry is keyed by the boss's UUID.
        ServerBossEvent bar = WorldBossEvents.ACTIVE_BOSS_BARS.get(boss.getUUID());
        assertTrue(bar.getPlayers().contains(steve));
        int cooldown = data.getWorldBossCooldown();
        assertTrue(cooldown >= ModConfig.INSTANCE.getWorldBossMin() && cooldown < ModConfig.INSTANCE.getWorldBossMax());

        // The bar shows the boss's health, and only to players within range.
        boss.hurt(level.damageSources().generic(), 40.0f);
        // The bar updates only on a tick, so progress is read after one.
        game.tick();
        assertTrue(boss.getHealth() < 200.0f);
        // Progress is health over the 200 maximum; for example, 160 health left gives 0.8.
        assertEquals(boss.getHealth() / 200.0f, bar.getProgress(), 1e-6);
        // z 300.5 is far outside the bar's range, so the next tick drops the player from it, and
        // moving back to the origin adds them again.
        steve.teleportTo(0.5, 64, 300.5);
        game.tick();
        assertFalse(bar.getPlayers().contains(steve));
        steve.teleportTo(0.5, 64, 0.5);
        game.tick();
        assertTrue(bar.getPlayers().contains(steve));

        // 1000 damage kills the boss; the following tick both removes its registry entry and
        // empties the bar's player list.
        boss.hurt(level.damageSources().generic(), 1000.0f);
        game.tick();
        assertFalse(WorldBossEvents.ACTIVE_BOSS_BARS.containsKey(boss.getUUID()));
        assertTrue(bar.getPlayers().isEmpty());
    }

    /** J37: the unknown cooldown runs out: a saved shift, the day time jumps by it, disc 11 and a whisper for Steve. */
    @Test
    void unknownJumpsTimeWithDiscEleven() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer steve = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "unknown");
        data.setUnknownCooldown(1);
        // The day time is read before the two ticks so that the jump can be measured against it.
        long before = level.getDayTime();
        game.tick(2);

        float shift = data.getHiddenMysteryShift();
        assertTrue(shift >= 0.1f && shift <= 0.9f, "shift " + shift);
        // Day time moves by the two normal ticks plus the shift times a full day, truncated; a
        // shift of 0.25, for example, gives before + 2 + 6000.
        assertEquals(before + 2 + (long) (shift * 24000L), level.getDayTime());
        // notifySounds records sounds sent to this player, and disc 11 must play on the record
        // channel.
        assertTrue(steve.notifySounds.stream().anyMatch(s -> s.sound() == SoundEvents.MUSIC_DISC_11.value() && s.source() == SoundSource.RECORDS));
        assertTrue(chat(steve).contains("…"));
        // The next unknown cooldown is between one and two full days, 24000 to 48000 ticks, with
        // the upper bound excluded.
        assertTrue(data.getUnknownCooldown() >= 24000 && data.getUnknownCooldown() < 48000);
    }

    /** J39: warnings as the timer starts and near its end, then one lit portal with piglins hunting Steve, once per world. */
    @Test
    void netherPortalOpensOnceWithNetherMobs() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer steve = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        CatastropheManager state = GameFixture.data(game).getCatastropheManager();
        GameFixture.activate(game, "nether_invasion");
        // The first tick after activation already gives the starting warning.
        game.tick();
        assertTrue(chat(steve).contains("The ground grows hot"));
        // Starting from 201, one tick is not enough for the near-end warning and a second tick is.
        state.setNetherInvasionTimer(201);
        game.tick();
        assertFalse(chat(steve).contains("The veil is tearing"));
        game.tick();
        assertTrue(chat(steve).contains("The veil is tearing"));
        state.setNetherInvasionTimer(1);
        game.tick(2);

        assertTrue(state.isNetherPortalOpened());
        // Six portal blocks fill a 2 by 3 opening, and 14 obsidian is the rest of the 4 by 5
        // frame: 20 minus 6.
        assertEquals(6, blocks(level, Blocks.NETHER_PORTAL).size());
        assertEquals(14, blocks(level, Blocks.OBSIDIAN).size());
        List<Mob> invaders = mobs(level);
        assertTrue(invaders.size() >= 4 && invaders.size() <= 6, "invaders " + invaders.size());
        BlockPos portal = blocks(level, Blocks.NETHER_PORTAL).get(0);
        for (Mob mob : invaders) {
            assertTrue(mob.getType() == EntityType.PIGLIN || mob.getType() == EntityType.ZOMBIFIED_PIGLIN);
            // Squared distance under 16 puts each invader within 4 blocks of the first portal
            // block found.
            assertTrue(mob.distanceToSqr(portal.getX(), portal.getY(), portal.getZ()) < 16, "invader far from portal");
            assertSame(steve, mob.getTarget());
        }
        assertTrue(chat(steve).contains("The Nether has broken into the Overworld"));

        // Once per world: an opened portal stops the timer, and no second portal or wave comes.
        state.setNetherInvasionTimer(1);
        game.tick(3);
        assertEquals(1, state.getNetherInvasionTimer());
        assertEquals(6, blocks(level, Blocks.NETHER_PORTAL).size());
        assertEquals(invaders.size(), mobs(level).size());
    }

    /** J38: warning and ring of fire, three waves that wait for their mobs to die, victory, and the ring's blocks back. */
    @Test
    void symphonyRunsFromWarningThroughWavesToRestoredBlocks() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer steve = GameFixture.startWithPlayer(game);
        ServerLevel level = game.server.overworld();
        WorldCardData data = GameFixture.data(game);
        CatastropheManager state = data.getCatastropheManager();
        GameFixture.activate(game, "symphony_of_ruin");
        data.setSymphonyCooldown(1);
        game.tick(2);

        // The arena is centred on the player's block at the origin.
        assertEquals(new BlockPos(0, 64, 0), state.getSymphonyArenaCenter());
        assertEquals(Set.of(steve.getUUID()), state.getSymphonyParticipants());
        assertTrue(chat(steve).contains("The Symphony of Ruin begins"));
        // Copies are taken because the manager's own collections are cleared when the event ends,
        // which the later checks need intact.
        List<BlockPos> fires = new ArrayList<>(state.getSymphonyActiveFirePositions());
        Map<BlockPos, BlockState> originals = new HashMap<>(state.getSymphonyOriginalBlockStates());
        assertTrue(fires.size() > 50);
        for (BlockPos fire : fires) {
            // Each fire sits on a ring whose horizontal distance from the origin rounds to 16.
            assertEquals(16, Math.round(Math.hypot(fire.getX(), fire.getZ())));
            assertTrue(level.getBlockState(fire).is(Blocks.SOUL_FIRE));
            assertTrue(level.getBlockState(fire.below()).is(Blocks.SOUL_SOIL));
            // The saved originals record the air where each fire now burns and the stone that the
            // soul soil under it replaced.
            assertTrue(originals.get(fire).isAir());
            assertTrue(originals.get(fire.below()).is(Blocks.STONE));
        }

        // A prep count of 1 skips the wait before the first wave.
        state.setSymphonyPrepTicks(1);
        // Wave sizes for movements 1, 2 and 3.
        int[] sizes = {6, 8, 10};
        for (int wave = 1; wave <= 3; wave++) {
            // An effectively final copy of the loop counter, for use in the lambdas.
            int w = wave;
            // Waits until this wave is current and all its mobs have spawned, giving up after 300
            // ticks.
            tickUntil(game, () -> data.getSymphonyCurrentWave() == w && data.getSymphonyMobsToSpawn() == 0, 300);
            assertTrue(chat(steve).contains("Movement " + wave + " of 3"));
            // Wave mobs carry their wave number in persistent data, so earlier waves' mobs are not
            // counted here.
            List<Mob> mobs = level.getEntitiesOfClass(Mob.class, AREA, m -> m.getPersistentData().getInt(SymphonyOfRuinEffect.WAVE_TAG) == w);
            assertEquals(sizes[wave - 1], mobs.size());
            mobs.forEach(m -> assertSame(steve, m.getTarget()));
            // Running past one mob-check interval shows that the wave does not advance while its
            // mobs live.
            game.tick(SymphonyOfRuinEffect.MOB_CHECK_INTERVAL + 5);
            assertEquals(wave, data.getSymphonyCurrentWave(), "a wave moved on while its mobs live");
            mobs.forEach(m -> m.hurt(level.damageSources().generic(), 1000.0f));
            // After the kills, the wave must move on within two check intervals.
            tickUntil(game, () -> data.getSymphonyCurrentWave() != w, 2 * SymphonyOfRuinEffect.MOB_CHECK_INTERVAL);
        }

        assertTrue(chat(steve).contains("Victory"));
        assertNull(state.getSymphonyArenaCenter());
        assertTrue(state.getSymphonyActiveFirePositions().isEmpty());
        // Every recorded position, both the fire and the block under it, is back to its saved
        // state.
        originals.forEach((pos, original) -> assertEquals(original, level.getBlockState(pos), "not restored at " + pos));
        // Victory resets the cooldown to the full configured value.
        assertEquals(ModConfig.INSTANCE.getSymphonyCooldown(), data.getSymphonyCooldown());
    }

    /** J38 rules: a symphony saved mid-wave survives a restart's empty ticks; it ends in defeat when its participant leaves the arena. */
    @Test
    void symphonyCarriesOnOverARestartAndEndsInDefeatWhenItsParticipantLeaves() {
        StandInGame game = GameFixture.start(false);
        GameFixture.startWithPlayer(game);
        WorldCardData data = GameFixture.data(game);
        GameFixture.activate(game, "symphony_of_ruin");
        data.setSymphonyCooldown(1);
        game.tick(2);
        // Skips the prep wait; two ticks later wave 1 has spawned one of its 6 mobs, leaving 5.
        data.getCatastropheManager().setSymphonyPrepTicks(1);
        game.tick(2);
        assertEquals(5, data.getSymphonyMobsToSpawn());

        // The server ticks before anyone has joined again.
        game.restart();
        // This tick runs with no player online, and the symphony must not end on it.
        game.tick();
        ServerPlayer steve = game.login("Steve");
        // The player returns at the origin, inside the arena.
        steve.teleportTo(0.5, 64, 0.5);
        game.tick();
        // The data is fetched again so that the checks read what was loaded after the restart.
        data = GameFixture.data(game);
        assertEquals(new BlockPos(0, 64, 0), data.getCatastropheManager().getSymphonyArenaCenter());
        assertEquals(1, data.getSymphonyCurrentWave());
        assertFalse(chat(steve).contains("Defeat"));

        // x 40.5 is well beyond the 16-block ring, so the participant counts as having left.
        steve.teleportTo(40.5, 64, 0.5);
        game.tick();
        assertTrue(chat(steve).contains("Defeat"));
        assertNull(data.getCatastropheManager().getSymphonyArenaCenter());
        // Defeat clears the wave counter to 0 and resets the cooldown, as a victory does.
        assertEquals(0, data.getSymphonyCurrentWave());
        assertEquals(ModConfig.INSTANCE.getSymphonyCooldown(), data.getSymphonyCooldown());
    }

    /**
     * Every mob in AREA, with no filter.
     */
    private static List<Mob> mobs(ServerLevel level) {
        return level.getEntitiesOfClass(Mob.class, AREA);
    }

    private static List<BlockPos> blocks(ServerLevel level, Block block) {
        List<BlockPos> found = new ArrayList<>();
        // Scans x and z from -25 to 25 and y from 58 to 72, inclusive; immutable() is needed
        // because betweenClosed reuses one mutable position for all iterations.
        for (BlockPos pos : BlockPos.betweenClosed(-25, 58, -25, 25, 72, 25)) {
            if (level.getBlockState(pos).is(block)) found.add(pos.immutable());
        }
        return found;
    }

    private static String chat(ServerPlayer player) {
        StringBuilder sb = new StringBuilder();
        // Each message goes on its own line, so contains can match text in any one message.
        player.chatMessages.forEach(c -> sb.append(c.getString()).append('\n'));
        return sb.toString();
    }

    private static void tickUntil(StandInGame game, BooleanSupplier done, int maxTicks) {
        // The condition is tested before each tick, so the loop stops as soon as it holds; the
        // final assert fails if maxTicks ran out first.
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) game.tick();
        assertTrue(done.getAsBoolean(), "condition not reached in " + maxTicks + " ticks");
    }
}
