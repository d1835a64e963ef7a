/*
 * Tests six permanent cards, and each test starts its game through begin, which fills the fields
 * that the helpers share. Tests build terrain with fill and setBlock and steer random rolls with
 * seed. They spawn or kill mobs, then assert on block counts, nearby entities, packets sent to the
 * player, sounds and saved cooldowns. The client flag in begin is true only for the earthquake
 * test, which checks the client camera roll. stopShake resets the camera shake after every test.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.*;

import com.example.corruptioncards.block.ModBlocks;
import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.client.ClientShakeHandler;
import com.example.corruptioncards.config.ModConfig;
import com.example.corruptioncards.network.EarthquakeShakePacket;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J23 to J28: earthquake, the_hunt, greedy_earth, vengeance, mutation and explosive_barrels. */
class PermanentCardsTest {
    /**
     * Set afresh by begin at the start of each test and used by all the helpers below.
     */
    private StandInGame game;
    private ServerPlayer player;
    private ServerLevel level;
    private WorldCardData data;

    /**
     * Passing null for the card leaves every card off, so a test can act first and activate a card
     * later.
     */
    private void begin(boolean client, String card) {
        game = GameFixture.start(client);
        player = GameFixture.startWithPlayer(game);
        level = game.server.overworld();
        data = GameFixture.data(game);
        if (card != null) GameFixture.activate(game, card);
    }

    @AfterEach
    void stopShake() {
        ClientShakeHandler.startShake(0, 0); // else it outlives the test
    }

    /**
     * Fills a square of side 2r + 1 at height y; r 5, for example, covers 121 blocks. Flag 3
     * updates neighbours and sends the change to clients.
     */
    private void fill(Block block, int y, int r) {
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    private int count(Block block) {
        int n = 0;
        // Counts within x and z from -20 to 20 and y from 45 to 71.
        for (int x = -20; x <= 20; x++) for (int y = 45; y < 72; y++) for (int z = -20; z <= 20; z++)
            if (level.getBlockState(new BlockPos(x, y, z)).is(block)) n++;
        return n;
    }

    /** Seeds level.random so its next rolls pass the check. */
    private void seed(Predicate<RandomSource> rolls) {
        // Tries seeds from 0 upward on a fresh RandomSource. The match holds only if the code
        // under test draws the same rolls, in the same order, before anything else draws from
        // level.random.
        long s = 0;
        while (!rolls.test(RandomSource.create(s))) s++;
        level.random.setSeed(s);
    }

    private <T extends Entity> List<T> near(Class<T> type, Predicate<T> filter) {
        // A box 120 blocks wide and 120 high around the origin.
        return level.getEntitiesOfClass(type, new AABB(-60, 0, -60, 60, 120, 60), filter);
    }

    /**
     * Mobs always spawn at y 64, the ground height used throughout.
     */
    private <T extends Monster> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level);
        mob.setPos(x, 64, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private void kill(EntityType<? extends Monster> type) {
        // 100 damage from a player attack kills the mob and credits the kill to the player.
        spawn(type, 6.5, 0.5).hurt(level.damageSources().playerAttack(player), 100);
    }

    private static String named(Entity e) {
        // Gives an empty string for unnamed entities so that filters can compare without a null
        // check.
        return e.hasCustomName() ? e.getCustomName().getString() : "";
    }

    private long shakes(float intensity) {
        // Counts only shake payloads with the full 600-tick duration and exactly the given
        // intensity.
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundCustomPayloadPacket c
                && c.payload() instanceof EarthquakeShakePacket s && s.durationTicks() == 600 && s.intensity() == intensity).count();
    }

    @Test
    void earthquakeShakesTheCameraAndPulsesEveryTenTicksThenCoolsDown() {
        begin(true, "earthquake");
        // A bedrock floor 41 by 41 blocks wide under the test area.
        fill(Blocks.BEDROCK, 60, 20);
        fill(Blocks.OAK_LOG, 67, 10);
        fill(Blocks.GLASS, 65, 5);
        fill(Blocks.WHEAT, 66, 5);
        fill(Blocks.NETHER_PORTAL, 64, 6); // unbreakable: no quake breaks it
        // Baseline counts taken before the quake, for the comparisons after it ends.
        int logs = count(Blocks.OAK_LOG), fragile = count(Blocks.GLASS) + count(Blocks.WHEAT), portal = count(Blocks.NETHER_PORTAL);
        data.setEarthquakeCooldown(1);
        // The second tick starts the quake with its 600-tick duration, but the camera has not
        // moved yet.
        game.tick(2);
        assertEquals(600, data.getEarthquakeDuration());
        assertEquals(0F, game.cameraRoll);
        // One more tick sends the shake payload and the client camera rolls.
        game.tick();
        assertEquals(1, shakes(4.5F));
        assertNotEquals(0F, game.cameraRoll, "the client camera shakes");
        boolean fell = false;
        // Over the remaining 599 ticks, fell records whether a falling block existed at any tick.
        for (int i = 0; i < 599; i++) {
            game.tick();
            fell |= !near(FallingBlockEntity.class, e -> true).isEmpty();
        }
        // 60 thunder sounds and 60 pushes over 600 ticks, one per 10-tick pulse.
        assertEquals(60, level.sounds.stream().filter(s -> s.sound() == SoundEvents.LIGHTNING_BOLT_THUNDER).count());
        assertEquals(60, player.connection.sent.stream().filter(p -> p instanceof ClientboundSetEntityMotionPacket).count(), "pushes");
        assertEquals(1, shakes(4.5F), "on the first step only");
        assertTrue(count(Blocks.OAK_LOG) < logs && count(Blocks.GLASS) + count(Blocks.WHEAT) < fragile && fell);
        assertEquals(portal, count(Blocks.NETHER_PORTAL));
        int cooldown = data.getEarthquakeCooldown();
        // When the duration reaches 0 a new cooldown of at least the configured minimum is set.
        assertTrue(data.getEarthquakeDuration() == 0 && cooldown >= ModConfig.INSTANCE.getEarthquakeMin());
        game.tick();
        // The cooldown drops by exactly one per tick.
        assertEquals(cooldown - 1, data.getEarthquakeCooldown());
    }

    @Test
    void theHuntMarksPlayersDrivesMonstersAndEnds() {
        begin(false, "the_hunt");
        // A second player in the Nether does not make the hunt's counters run twice.
        game.server.getPlayerList().placeNewPlayer(new ServerPlayer(game.server, game.server.getLevel(Level.NETHER), "Alex"));
        data.setHuntCooldown(1);
        // The zombie's path has a stone block with a decorated pot on top, the creeper is behind a
        // three-high stone wall at x 2, and the spider stands 8 blocks away along z.
        Zombie zombie = spawn(EntityType.ZOMBIE, 10.5, 0.5);
        level.setBlock(new BlockPos(9, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        BlockPos pot = new BlockPos(9, 65, 0);                  // a block entity: never dug
        level.setBlock(pot, Blocks.DECORATED_POT.defaultBlockState(), 3);
        Creeper creeper = spawn(EntityType.CREEPER, 3.5, 0.5);
        for (int y = 64; y <= 66; y++) level.setBlock(new BlockPos(2, y, 0), Blocks.STONE.defaultBlockState(), 3);
        Spider spider = spawn(EntityType.SPIDER, 0.5, 8.5);
        game.tick(2);
        // The hunt lasts 12000 ticks.
        assertEquals(12000, data.getHuntDuration());
        assertTrue(player.chatMessages.stream().anyMatch(m -> m.getString().contains("now hunt you")));
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        game.tick();
        // After one more tick, each of the three monsters targets the player and has speed.
        for (Monster m : List.of(zombie, creeper, spider)) assertTrue(m.getTarget() == player && m.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertTrue(level.getBlockState(new BlockPos(9, 64, 0)).isAir(), "the zombie digs toward the player");
        assertTrue(creeper.isIgnited(), "a creeper behind a wall breaches it");
        creeper.discard();
        // The spider's web is in flight.
        assertEquals(1, data.getFlyingWebs().size());
        // 15 ticks let the web land, place one cobweb and slow the player.
        game.tick(15);
        assertTrue(data.getFlyingWebs().isEmpty() && player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(1, count(Blocks.COBWEB), "the web places a cobweb");
        // The countdown ran for 16 ticks, one plus 15, so it fell by exactly one per tick despite
        // the second player.
        assertEquals(12000 - 16, data.getHuntDuration());
        assertTrue(level.getBlockState(pot).is(Blocks.DECORATED_POT));
        // A duration of 1 ends the hunt on the next tick.
        data.setHuntDuration(1);
        game.tick();
        assertTrue(player.chatMessages.stream().anyMatch(m -> m.getString().contains("lost your scent")));
        assertTrue(data.getHuntCooldown() >= ModConfig.INSTANCE.getHuntMin());
    }

    @Test
    void greedyEarthSummonsFallenMinersWhoseHelmetGivesHaste() {
        begin(false, "greedy_earth");
        BlockPos ore = new BlockPos(4, 64, 0);
        Predicate<Zombie> miner = z -> named(z).equals("§6Fallen Miner");
        level.setBlock(ore, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // A first roll above 0.2 is the 80% case, and breaking the ore summons nothing.
        seed(r -> r.nextDouble() > 0.2);
        player.breakBlock(ore);
        assertTrue(near(Zombie.class, miner).isEmpty(), "the 80% case summons nothing");
        level.setBlock(ore, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // A roll below 0.2 summons three miners, all targeting the player.
        seed(r -> r.nextDouble() < 0.2);
        player.breakBlock(ore);
        List<Zombie> miners = near(Zombie.class, miner);
        assertEquals(3, miners.size());
        for (Zombie z : miners) assertSame(player, z.getTarget());

        // Wearing a miner's helmet is enough for haste on the next tick.
        player.setItemSlot(EquipmentSlot.HEAD, miners.get(0).getItemBySlot(EquipmentSlot.HEAD).copy());
        game.tick();
        assertTrue(player.hasEffect(MobEffects.DIG_SPEED));
        // Both drop rolls under 0.03 make the killed miner drop its named helmet and pickaxe.
        seed(r -> r.nextFloat() < 0.03F && r.nextFloat() < 0.03F);
        miners.get(1).hurt(level.damageSources().playerAttack(player), 100);
        assertEquals(2, near(ItemEntity.class, i -> i.getItem().has(DataComponents.CUSTOM_NAME)
                && i.getItem().get(DataComponents.CUSTOM_NAME).getString().contains("Fallen Miner's")).size(), "helmet and pickaxe");
    }

    @Test
    void everyFiftiethKillOfOneTypeBringsVengefulSpirits() {
        begin(false, null);
        Predicate<Zombie> spirit = z -> named(z).contains("Vengeful Spirit");
        // These 10 kills happen before activation and must not count.
        for (int i = 0; i < 10; i++) kill(EntityType.ZOMBIE);
        GameFixture.activate(game, "vengeance");
        // 49 zombie kills bring the count to one short of 50, and the skeleton kill adds nothing
        // to the zombie count.
        for (int i = 0; i < 49; i++) kill(EntityType.ZOMBIE);
        kill(EntityType.SKELETON);
        assertTrue(near(Zombie.class, spirit).isEmpty(), "inactive or other-type kills don't count");
        // At negative coordinates, on ground one block higher on every even x column.
        player.teleportTo(-20.5, 64, -20.5);
        // Stone at y 64 on every even x column from -30 to -10, across z from -30 to -10.
        for (int x = -30; x <= -10; x += 2) for (int z = -30; z <= -10; z++) level.setBlock(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState(), 3);
        // The 50th zombie kill since activation.
        kill(EntityType.ZOMBIE);
        List<Zombie> spirits = near(Zombie.class, spirit);
        assertTrue(spirits.size() >= 4 && spirits.size() <= 6, "4 to 6 spirits: " + spirits.size());
        for (Zombie z : spirits) {
            assertSame(player, z.getTarget());
            BlockPos feet = z.blockPosition();
            // Each spirit's feet are in air with a solid block below, whether it stands on a stone
            // column or the lower ground.
            assertTrue(level.getBlockState(feet).isAir() && !level.getBlockState(feet.below()).isAir(), "stands on the ground: " + feet);
        }
        // The per-player, per-type counter goes back to 0 after the spirits come.
        assertEquals(0, data.getVengeanceKills(player.getUUID(), EntityType.ZOMBIE));
    }

    @Test
    void mutationRollsFivePercentAndToxicHitsPoison() {
        begin(false, "mutation");
        // A roll at or above 0.05 leaves the mob unmutated.
        seed(r -> r.nextDouble() >= 0.05);
        Zombie plain = spawn(EntityType.ZOMBIE, 5.5, 0.5);
        // A roll under 0.05 mutates, and a type pick of 4 gives toxic.
        seed(r -> r.nextDouble() < 0.05 && r.nextInt(10) == 4);
        Zombie toxic = spawn(EntityType.ZOMBIE, 5.5, 2.5);
        assertFalse(plain.getPersistentData().getBoolean("IsMutated"));
        assertEquals("toxic", toxic.getPersistentData().getString("MutationType"));
        // A hit from the plain zombie gives no poison; only the toxic one poisons.
        player.hurt(level.damageSources().mobAttack(plain), 1);
        assertFalse(player.hasEffect(MobEffects.POISON));
        player.hurt(level.damageSources().mobAttack(toxic), 1);
        assertTrue(player.hasEffect(MobEffects.POISON));
    }

    @Test
    void mutationRerollsForbiddenTypesDebuffsAndStripsExplodingCreepers() {
        begin(false, "mutation");
        // The first type pick, 5, is refused for the zombie, and the reroll, 8, gives withered.
        seed(r -> r.nextDouble() < 0.05 && r.nextInt(10) == 5 && r.nextInt(10) == 8);
        Zombie withered = spawn(EntityType.ZOMBIE, 5.5, 0.5);
        assertEquals("withered", withered.getPersistentData().getString("MutationType"), "no regenerator for undead");
        // A pick of 7 gives glacial.
        seed(r -> r.nextDouble() < 0.05 && r.nextInt(10) == 7);
        Zombie glacial = spawn(EntityType.ZOMBIE, 5.5, 2.5);
        player.hurt(level.damageSources().mobAttack(glacial), 1);
        // A glacial hit gives slowness at amplifier 1 and sets 100 frozen ticks.
        assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(100, player.getTicksFrozen());

        // A pick of 6 is refused for the creeper, and the reroll, 2, gives swift.
        seed(r -> r.nextDouble() < 0.05 && r.nextInt(10) == 6 && r.nextInt(10) == 2);
        Creeper creeper = spawn(EntityType.CREEPER, 30.5, 30.5);
        assertEquals("swift", creeper.getPersistentData().getString("MutationType"), "no armored creeper");
        assertTrue(creeper.hasEffect(MobEffects.MOVEMENT_SPEED));
        creeper.ignite();
        // MAX_SWELL ticks let the ignited creeper explode; its effects must be gone before it
        // does.
        game.tick(Creeper.MAX_SWELL);
        assertTrue(creeper.isRemoved() && creeper.getActiveEffects().isEmpty(), "effects cleared before it explodes");
    }

    private BlockPos barrel(int x, int z) {
        BlockPos pos = new BlockPos(x, 64, z);
        // Places the barrel facing up at y 64.
        level.setBlock(pos, ModBlocks.EXPLOSIVE_BARREL.get().defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP), 3);
        return pos;
    }

    /** The floor under the removed barrel is gone. */
    private boolean blew(BlockPos barrel) {
        // Also asserts that the barrel block is gone; a missing floor is what separates an
        // explosion from a plain break.
        assertTrue(level.getBlockState(barrel).isAir(), "the barrel is gone");
        return level.getBlockState(barrel.below()).isAir();
    }

    private void use(Item item, BlockPos pos) {
        // Puts the item in the main hand and uses it on the block's top face.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.useItemOn(pos, Direction.UP);
    }

    @Test
    void explosiveBarrelsAppearNearPlayersAndBlowWhenBroken() {
        begin(false, "explosive_barrels");
        data.setExplosiveBarrelCooldown(1);
        // Two ticks run the cooldown out and place a barrel.
        game.tick(2);
        BlockPos found = null;
        // The scan covers 13 blocks each way at y 64 and keeps the last barrel found.
        for (int x = -13; x <= 13; x++) for (int z = -13; z <= 13; z++) {
            var state = level.getBlockState(new BlockPos(x, 64, z));
            if (state.is(ModBlocks.EXPLOSIVE_BARREL.get())) {
                assertEquals(Direction.UP, state.getValue(BlockStateProperties.FACING));
                found = new BlockPos(x, 64, z);
            }
        }
        assertNotNull(found, "a barrel appears within 12 blocks");
        // A new cooldown of at least the configured minimum follows the placement.
        assertTrue(data.getExplosiveBarrelCooldown() >= ModConfig.INSTANCE.getExplosiveBarrelMin());
        // The player is moved 20 blocks along x from the barrel before breaking it.
        player.teleportTo(found.getX() + 20.5, 64, found.getZ() + 0.5);
        player.breakBlock(found);
        assertTrue(blew(found));
    }

    @Test
    void barrelsDetonateByFireAndBlastsFizzleByWaterAndYieldToStrongAxes() {
        begin(false, null);
        // With no card active, breaking a barrel leaves the floor intact.
        BlockPos inert = barrel(20, 20);
        player.breakBlock(inert);
        assertFalse(blew(inert), "inert while the card is off");
        GameFixture.activate(game, "explosive_barrels");
        BlockPos lit = barrel(20, -20);
        use(Items.FLINT_AND_STEEL, lit);
        // Lighting the barrel costs the flint and steel one point of durability.
        assertTrue(blew(lit) && player.getMainHandItem().getDamageValue() == 1);

        BlockPos shot = barrel(-20, 20);
        // An arrow that is not burning leaves the barrel in place; a burning one sets it off.
        player.projectileHitsBlock(EntityType.ARROW.create(level), shot);
        assertTrue(level.getBlockState(shot).is(ModBlocks.EXPLOSIVE_BARREL.get()), "a cold arrow does nothing");
        var arrow = EntityType.ARROW.create(level);
        arrow.igniteForSeconds(5);
        player.projectileHitsBlock(arrow, shot);
        assertTrue(blew(shot));

        BlockPos chained = barrel(-20, -20);
        // A power-1.5 blast one block west of the barrel. The missing floor three blocks east of
        // the barrel shows that the barrel's own explosion followed.
        level.explode(null, -20.5, 64.5, -19.5, 1.5F, Level.ExplosionInteraction.BLOCK);
        assertTrue(blew(chained) && level.getBlockState(new BlockPos(-17, 63, -20)).isAir(), "chain reaction");

        level.setBlock(new BlockPos(35, 64, 0), Blocks.FIRE.defaultBlockState(), 3);
        BlockPos byFire = barrel(35, 1);
        // A neighbour update makes the barrel react to the fire placed beside it.
        player.notifyNeighbor(byFire);
        assertTrue(blew(byFire), "placed beside fire");

        // Water next to the barrel stops the blast when the barrel is broken.
        level.setBlock(new BlockPos(0, 64, 36), Blocks.WATER.defaultBlockState(), 3);
        BlockPos wet = barrel(0, 35);
        player.breakBlock(wet);
        assertFalse(blew(wet), "fizzles by water");

        BlockPos chopped = barrel(-35, 0);
        use(Items.IRON_AXE, chopped);
        assertFalse(blew(chopped));
        // The iron axe takes this exact wear.
        assertEquals(212, player.getMainHandItem().getDamageValue());
        // The chopped barrel drops as one item near x -35.
        assertEquals(1, near(ItemEntity.class, i -> i.getX() < -30 && i.getItem().is(ModBlocks.EXPLOSIVE_BARREL_ITEM.get())).size());
        BlockPos shattered = barrel(0, -35);
        use(Items.WOODEN_AXE, shattered);
        // The wooden axe breaks, leaving the hand empty, and the barrel explodes.
        assertTrue(player.getMainHandItem().isEmpty() && blew(shattered), "a weak axe shatters and sets it off");
    }
}
