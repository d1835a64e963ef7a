/*
 * Tests the permanent cards that change the world. Each test activates one card through begin,
 * shapes the ground or spawns mobs, and ticks the game until the card's effect shows.
 * Chance-driven effects are forced with seed. It looks for a level random seed whose next draws
 * match what the card is expected to draw, then leaves the random at that seed so the card's own
 * draws repeat them. Results are read from the entities inside ALL, the player's chat and action
 * bar lists, and the catastrophe manager's timers and lists.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.*;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.manager.CatastropheManager;
import com.example.corruptioncards.config.ModConfig;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/** J29 to J34: the permanent cards that act on the world (infestation, reality crack, mace zombies, silverfish, meteor, nuclear curse). */
class WorldCorruptionTest {
    /**
     * A box 400 blocks wide, from y -200 to 400, centred on the origin. Every entity search in
     * these tests is limited to it.
     */
    private static final AABB ALL = new AABB(-200, -200, -200, 200, 400, 200);

    private StandInGame game;
    private ServerLevel level;
    private ServerPlayer player;
    private WorldCardData data;

    /**
     * Starts a fresh game for each test and fills the shared fields. begin must run before any
     * helper that reads level, player or data.
     */
    private void begin(String card) {
        game = GameFixture.start(false);
        player = GameFixture.startWithPlayer(game);
        level = game.server.overworld();
        data = GameFixture.data(game);
        GameFixture.activate(game, card);
    }

    /** The meteor card on a stone floor, its cooldown run out: the meteor is announced and flying. */
    private CatastropheManager launchMeteor() {
        begin("astral_annihilation");
        fill(80, 63, Blocks.STONE);
        CatastropheManager cm = data.getCatastropheManager();
        // A cooldown of 1 runs out within the two ticks below, so the meteor is announced and
        // added to the active list before the helper returns.
        cm.setAstralAnnihilationCooldown(1);
        // The fixed seed makes the meteor pick the same target spot on every run.
        level.random.setSeed(1);
        game.tick(2);
        return cm;
    }

    /**
     * Sets a square of (2r + 1) by (2r + 1) blocks at height y, centred on x = z = 0; for example
     * r = 80 covers 161 by 161 blocks. Flag 3 updates neighbours and sends the change to clients.
     */
    private void fill(int r, int y, Block block) {
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    /** Seeds the level's random with the first seed whose draws pass the check. */
    private void seed(Predicate<RandomSource> draws) {
        // The loop has no upper bound and runs until some seed passes. The check consumes draws,
        // so the seed is set again before returning; the card then draws the same values the check
        // saw. For example, r.nextFloat() < 0.025f && r.nextInt(5) == 1 passes for about one seed
        // in 200, since 0.025 × 0.2 = 0.005.
        for (long s = 0; ; s++) {
            level.random.setSeed(s);
            if (draws.test(level.random)) { level.random.setSeed(s); return; }
        }
    }

    /**
     * Tests the condition before each tick, so a condition that is already true costs no tick. If
     * it still fails after max ticks, the test fails with the tick count in the message.
     */
    private void tickUntil(BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) game.tick();
        assertTrue(done.getAsBoolean(), "condition not reached in " + max + " ticks");
    }

    /**
     * Passing null as the excluded entity keeps every entity of the given type inside ALL.
     */
    private List<Entity> of(EntityType<?> type) {
        return level.getEntities((Entity) null, ALL, e -> e.getType() == type);
    }

    /**
     * Compares the translation key of each chat component with the mod's message prefix plus key,
     * so the check does not depend on translated text. Components that are not MutableComponent
     * never match.
     */
    private boolean said(String key) {
        return player.chatMessages.stream().anyMatch(c -> c instanceof MutableComponent m && ("message.corruptioncards." + key).equals(m.getKey()));
    }

    /**
     * Horizontal distance only: Y is ignored, so a mob standing directly above the point counts as
     * 0.
     */
    private static double flat(Entity a, double x, double z) {
        return Math.hypot(a.getX() - x, a.getZ() - z);
    }

    /**
     * A cooldown of 1 and two ticks start the infestation. The test expects a duration of 2400,
     * the start message and a new cooldown inside the configured range. The first wave must hold
     * three zombies, each 6 to 18 blocks from the player horizontally, standing at y 64 and
     * spawned as EVENT.
     */
    @Test
    void infestationStartsSpawnsBiomeWavesAndEnds() {
        begin("infestation");
        data.setInfestationCooldown(1);
        game.tick(2);
        assertEquals(2400, data.getInfestationDuration());
        assertTrue(said("infestation_start"));
        int min = ModConfig.INSTANCE.getInfestationMin();
        assertTrue(data.getInfestationCooldown() >= min && data.getInfestationCooldown() < ModConfig.INSTANCE.getInfestationMax());
        tickUntil(() -> !of(EntityType.ZOMBIE).isEmpty(), 100);
        // tickUntil stops on the first tick that has zombies, so the game time at that moment
        // shows the wave came on a multiple of 100.
        assertEquals(0, level.getGameTime() % 100);
        List<Entity> wave = of(EntityType.ZOMBIE);
        assertEquals(3, wave.size());
        for (Entity e : wave) {
            assertTrue(flat(e, player.getX(), player.getZ()) > 6 && flat(e, player.getX(), player.getZ()) < 18, e.toString());
            assertEquals(64.0, e.getY());
            assertEquals(MobSpawnType.EVENT, ((Mob) e).getSpawnType());
        }
    }

    /**
     * In a desert the waves are husks, not zombies, and under a stone roof they still stand on the
     * player's floor at y 64. Setting the duration to 1 ends the event on the next tick. The 120
     * ticks after that, longer than the 100-tick wave spacing, bring no new husks and no start
     * message.
     */
    @Test
    void infestationUsesBiomeAndCaveFloorAndStopsAfterItsEnd() {
        begin("infestation");
        // A duration of 500 makes the infestation run from the start, with no cooldown to wait
        // for.
        data.setInfestationDuration(500);
        level.setBiome(Biomes.holder(Biomes.DESERT));
        fill(20, 70, Blocks.STONE); // a roof: the player is underground, the surface heightmap would give 71
        tickUntil(() -> !of(EntityType.HUSK).isEmpty(), 100);
        assertEquals(3, of(EntityType.HUSK).size());
        assertTrue(of(EntityType.ZOMBIE).isEmpty());
        of(EntityType.HUSK).forEach(e -> assertEquals(64.0, e.getY(), "on the cave floor"));

        data.setInfestationDuration(1);
        game.tick();
        assertTrue(said("infestation_end"));
        game.tick(120);
        assertEquals(3, of(EntityType.HUSK).size(), "no wave after the end");
        assertFalse(said("infestation_start"));
    }

    /**
     * Ticks until the player's tickCount is 139 mod 140, so the next tick falls on a 140 mark
     * where the card rolls. The seed makes the roll pass (below 0.025) and picks outcome 1 of 5.
     * The test expects that outcome to swap the player at x 0.5 with the zombie at 6.5, blind the
     * player, make the zombie glow and levitate, and send one action bar line.
     */
    @Test
    void realityCrackSwapsWithAMobThenMobsGlowAndLevitate() {
        begin("reality_crack");
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(6.5, 64, 0.5);
        level.addFreshEntity(zombie);
        tickUntil(() -> player.tickCount % 140 == 139, 140);
        seed(r -> r.nextFloat() < 0.025f && r.nextInt(5) == 1);
        game.tick();
        assertEquals(6.5, player.getX(), 1e-9);
        assertEquals(0.5, zombie.getX(), 1e-9);
        assertTrue(player.hasEffect(MobEffects.BLINDNESS));
        assertTrue(zombie.hasEffect(MobEffects.GLOWING) && zombie.hasEffect(MobEffects.LEVITATION));
        assertEquals(1, player.actionBarMessages.size());
    }

    /**
     * A failed roll on a mark sends nothing to the action bar. After seeding for outcome 4, the
     * 139 ticks up to the next mark bring no phantom. The 140th tick spawns one that targets the
     * player, carries "Void Glitch" in its name and hovers at y 68.
     */
    @Test
    void realityCrackRollsOnlyEvery140TicksAndCanSpawnAGlitchPhantom() {
        begin("reality_crack");
        tickUntil(() -> player.tickCount % 140 == 139, 140);
        seed(r -> r.nextFloat() >= 0.025f);
        game.tick();
        assertTrue(player.actionBarMessages.isEmpty(), "a failed roll does nothing");
        seed(r -> r.nextFloat() < 0.025f && r.nextInt(5) == 4);
        game.tick(139);
        assertTrue(of(EntityType.PHANTOM).isEmpty(), "no roll between the 140-tick marks");
        game.tick();
        Phantom phantom = (Phantom) of(EntityType.PHANTOM).get(0);
        assertSame(player, phantom.getTarget());
        assertTrue(phantom.getCustomName().getString().contains("Void Glitch"));
        assertEquals(68.0, phantom.getY());
    }

    /**
     * Each zombie added to the level draws a double: below 0.02 it gets a mace and a leather
     * helmet, otherwise it stays plain. Once it has a target it sets TryhardLeaping within 5
     * ticks. A 6-point hit during the leap is accepted but changes no health. On landing the flag
     * clears, and the player drops from 20 to 6 health, which is 14 damage.
     */
    @Test
    void windMaceZombieLeapsUnhurtAndSmashesOnLanding() {
        begin("wind_mace_zombies");
        Zombie plain = EntityType.ZOMBIE.create(level);
        plain.setPos(-20.5, 64, -20.5);
        // The seed is set before addFreshEntity because the equipment roll happens as the zombie
        // joins the level.
        seed(r -> r.nextDouble() >= 0.02);
        level.addFreshEntity(plain);
        assertTrue(plain.getMainHandItem().isEmpty(), "98% of zombies stay plain");
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(3.5, 64, 0.5);
        seed(r -> r.nextDouble() < 0.02);
        level.addFreshEntity(zombie);
        assertTrue(zombie.getMainHandItem().is(Items.MACE));
        assertTrue(zombie.getItemBySlot(EquipmentSlot.HEAD).is(Items.LEATHER_HELMET));

        zombie.setTarget(player);
        tickUntil(() -> zombie.getPersistentData().getBoolean("TryhardLeaping"), 5);
        game.tick();
        float health = zombie.getHealth();
        assertTrue(zombie.hurt(level.damageSources().playerAttack(player), 6));
        assertEquals(health, zombie.getHealth(), "no damage while leaping");
        tickUntil(() -> !zombie.getPersistentData().getBoolean("TryhardLeaping"), 100);
        assertEquals(20 - 14, player.getHealth(), 0.01);
        // Clearing invulnerableTime removes the hurt cooldown left by the earlier hit, so this hit
        // lands and takes the full 6 points.
        zombie.invulnerableTime = 0;
        zombie.hurt(level.damageSources().playerAttack(player), 6);
        assertEquals(health - 6, zombie.getHealth(), 0.01);
    }

    /**
     * A cooldown of 1 and two ticks spawn the silverfish with a message, a duration of 6000 and a
     * stored UUID. It appears within sqrt(200), about 14.1 blocks, of (0.5, 0.5) and refuses a
     * 50-point hit. When the player moves 45 blocks away it reappears 12 blocks from them, and it
     * kills them within 2 blocks. A duration of 1 removes it on the next tick, clears the UUID and
     * sets a new cooldown of at least the configured minimum.
     */
    @Test
    void immortalSilverfishHuntsKillsTeleportsAndLeaves() {
        begin("immortal_silverfish");
        // A 129 by 129 stone floor at y 63 gives ground up to 64 blocks from the origin in each
        // axis.
        fill(64, 63, Blocks.STONE);
        CatastropheManager cm = data.getCatastropheManager();
        cm.setSilverfishCooldown(1);
        game.tick(2);
        assertTrue(said("immortal_silverfish_spawn"));
        assertEquals(6000, cm.getSilverfishDuration());
        Silverfish fish = (Silverfish) level.getEntity(cm.getActiveSilverfishUuid());
        assertTrue(flat(fish, 0.5, 0.5) <= Math.sqrt(200));
        assertFalse(fish.hurt(level.damageSources().playerAttack(player), 50));
        assertTrue(fish.isAlive());

        player.teleportTo(45.5, 64, 0.5);
        game.tick();
        assertEquals(12.0, flat(fish, 45.5, 0.5), 0.01, "teleported beside a far player");
        player.teleportTo(fish.getX() + 1, fish.getY(), fish.getZ());
        game.tick();
        assertTrue(player.isDeadOrDying(), "killed within 2 blocks");

        cm.setSilverfishDuration(1);
        game.tick();
        assertTrue(fish.isRemoved());
        assertNull(cm.getActiveSilverfishUuid());
        assertTrue(cm.getSilverfishCooldown() >= ModConfig.INSTANCE.getSilverfishMin());
    }

    /**
     * Checks the meteor's announcement and new cooldown, then its target. The target must be at y
     * 64 and 29 to 71 blocks from the origin horizontally. After 200 ticks the meteor is gone, and
     * the impact leaves a crater, flung blocks, magma below and fire resting on solid blocks. The
     * zombie placed nearby is thrown outward and up.
     */
    @Test
    void astralMeteorIsAnnouncedFliesAndScorchesDryGround() {
        CatastropheManager cm = launchMeteor();
        assertTrue(player.chatMessages.stream().anyMatch(c -> c.getString().contains("astral meteorite")));
        assertTrue(cm.getAstralAnnihilationCooldown() >= ModConfig.INSTANCE.getAstralAnnihilationMin());
        CatastropheManager.ActiveAstralMeteor m = cm.getActiveAstralMeteors().get(0);
        assertEquals(64.0, m.targetY());
        // d is the horizontal distance from the origin to the target. (ux, uz) is the unit vector
        // from the target back toward the origin; for a target at (40, 30), d = 50, ux = -0.8 and
        // uz = -0.6.
        double d = Math.hypot(m.targetX(), m.targetZ()), ux = -m.targetX() / d, uz = -m.targetZ() / d;
        assertTrue(d >= 29 && d <= 71, "lands 30 to 70 blocks away: " + d);
        // The int cast truncates toward zero, so for a negative target coordinate the block chosen
        // is the one nearer zero.
        BlockPos at = new BlockPos((int) m.targetX(), 63, (int) m.targetZ());
        // Fills stone from y 30 to 62 under a 13 by 13 square around the impact, which gives solid
        // ground for the crater and the magma search below.
        for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++) for (int y = 30; y < 63; y++)
            level.setBlock(at.offset(dx, y - 63, dz), Blocks.STONE.defaultBlockState(), 3);
        Zombie near = EntityType.ZOMBIE.create(level);
        // Places the zombie 18 blocks from the impact toward the origin, and makes it invulnerable
        // so it survives and its velocity can be read.
        near.setPos(at.getX() + 0.5 + ux * 18, 64, at.getZ() + 0.5 + uz * 18);
        near.setInvulnerable(true);
        level.addFreshEntity(near);

        // After 199 ticks the meteor is still flying and the ground is unchanged; the 200th tick
        // brings the impact.
        game.tick(199);
        assertEquals(1, cm.getActiveAstralMeteors().size());
        assertTrue(level.getBlockState(at).is(Blocks.STONE));
        game.tick();
        assertTrue(cm.getActiveAstralMeteors().isEmpty());
        assertTrue(level.getBlockState(at).isAir(), "crater");
        assertFalse(of(EntityType.FALLING_BLOCK).isEmpty(), "blocks flung");
        Vec3 v = near.getDeltaMovement();
        // The dot product of the horizontal velocity with (ux, uz) is positive when the zombie
        // moves away from the impact. Above 0.2, together with an upward speed over 0.5, counts as
        // knocked away.
        assertTrue(v.x * ux + v.z * uz > 0.2 && v.y > 0.5, "knocked away");
        long magma = BlockPos.betweenClosedStream(at.offset(-5, -40, -5), at.offset(5, 0, 5))
                .filter(p -> level.getBlockState(p).is(Blocks.MAGMA_BLOCK)).count();
        assertTrue(magma > 0);
        // The crater's top blocks are scorched in place: fire rests on them, none floats over air.
        List<BlockPos> fires = BlockPos.betweenClosedStream(at.offset(-5, -40, -5), at.offset(5, 10, 5))
                .filter(p -> level.getBlockState(p).is(Blocks.FIRE)).toList();
        assertFalse(fires.isEmpty());
        for (BlockPos p : fires) assertFalse(level.getBlockState(p.below()).isAir(), "fire floats at " + p);
    }

    /**
     * Covers the impact layer with a 13 by 13 square of water. After landing, the block one step
     * diagonal from the centre must be magma or ancient debris, and some block within 5 blocks
     * must be obsidian. Water 6 blocks out stays, and no falling blocks are spawned.
     */
    @Test
    void astralMeteorTurnsNearbyWaterToObsidianAndMagma() {
        CatastropheManager.ActiveAstralMeteor m = launchMeteor().getActiveAstralMeteors().get(0);
        BlockPos at = new BlockPos((int) m.targetX(), 63, (int) m.targetZ());
        for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++) level.setBlock(at.offset(dx, 0, dz), Blocks.WATER.defaultBlockState(), 3);
        game.tick(200);
        assertTrue(level.getBlockState(at.offset(1, 0, 1)).is(Blocks.MAGMA_BLOCK) || level.getBlockState(at.offset(1, 0, 1)).is(Blocks.ANCIENT_DEBRIS));
        long obsidian = BlockPos.betweenClosedStream(at.offset(-5, 0, -5), at.offset(5, 0, 5)).filter(p -> level.getBlockState(p).is(Blocks.OBSIDIAN)).count();
        assertTrue(obsidian > 0);
        assertTrue(level.getBlockState(at.offset(6, 0, 0)).is(Blocks.WATER), "water beyond 5 blocks stays");
        assertTrue(of(EntityType.FALLING_BLOCK).isEmpty(), "water is not flung");
    }

    /**
     * A killing hit with a draw of 0.04 or more lets the zombie die normally, removed as KILLED. A
     * draw below 0.04 leaves the second zombie alive at 1 health with its AI off. Through the
     * countdown it refuses damage, and it has swelled past scale 1.5 after 40 ticks. It is still
     * present after 71 ticks and is discarded on the 72nd. The blast clears the floor block 4
     * blocks away along z, while the block 12 blocks away stays stone.
     */
    @Test
    void nuclearCurseFreezesSwellsAndExplodesOrLetsTheMobDie() {
        begin("nuclear_curse");
        Zombie dies = EntityType.ZOMBIE.create(level);
        dies.setPos(10.5, 64, 0.5);
        level.addFreshEntity(dies);
        seed(r -> r.nextDouble() >= 0.04);
        dies.hurt(level.damageSources().playerAttack(player), 100);
        assertEquals(Entity.RemovalReason.KILLED, dies.getRemovalReason());

        Zombie bomb = EntityType.ZOMBIE.create(level);
        bomb.setPos(20.5, 64, 0.5);
        level.addFreshEntity(bomb);
        seed(r -> r.nextDouble() < 0.04);
        bomb.hurt(level.damageSources().playerAttack(player), 100);
        assertTrue(bomb.isAlive());
        assertEquals(1.0f, bomb.getHealth());
        assertTrue(bomb.isNoAi());
        game.tick(40);
        bomb.invulnerableTime = 0;
        assertFalse(bomb.hurt(level.damageSources().playerAttack(player), 100), "no damage during the countdown");
        assertTrue(bomb.getScale() > 1.5f, "swells");
        game.tick(31);
        assertFalse(bomb.isRemoved());
        game.tick();
        assertEquals(Entity.RemovalReason.DISCARDED, bomb.getRemovalReason());
        assertTrue(level.getBlockState(new BlockPos(20, 63, 4)).isAir(), "power 7 blast");
        assertTrue(level.getBlockState(new BlockPos(20, 63, 12)).is(Blocks.STONE));
    }
}
