/*
 * Drives a whole game through the singularity endgame: reaching all permanent cards, the titan's
 * arrival and fight, its death and dropped core, using the core, and Nightmare mode's effect on
 * monsters, drops and the anvil. Each test calls begin first, which sets up the shared fields, and
 * then advances time with game.tick and checks state through the WorldCardData flags. The helpers
 * at the bottom spawn and find entities by persistent-data flags, deal damage and filter the
 * packets, chat and sounds the player received.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.*;

import com.example.corruptioncards.card.*;
import com.example.corruptioncards.endgame.SingularityTitanEntity;
import com.example.corruptioncards.event.WorldBossEvents;
import com.example.corruptioncards.network.*;
import java.util.List;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGame;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J40-J44: singularity, titan fight and death, shattering the core, Nightmare mode. */
class EndgameTest {
    /**
     * One box used for every entity search: 240 blocks wide on each horizontal axis and from y
     * -130 to 320, large enough to catch the titan, its minions and dropped items wherever they
     * land.
     */
    private static final AABB AREA = new AABB(-120, -130, -120, 120, 320, 120);
    private StandInGame game;
    private ServerPlayer p;
    private ServerLevel level;
    private WorldCardData data;

    /**
     * Must run before anything else in a test. Passing true starts a client as well, which the
     * tests that read fogRed, cameraRoll or minecraft.player need. Seeding the level random with 7
     * makes the spawn and elite rolls repeat between runs.
     */
    private void begin(boolean client) {
        game = GameFixture.start(client);
        p = GameFixture.startWithPlayer(game);
        level = game.server.overworld();
        data = GameFixture.data(game);
        level.random.setSeed(7);
    }

    /**
     * Holding 24 cards for 101 ticks must not trigger the singularity, while the 25th card must
     * trigger it within 100 ticks.
     */
    @Test
    void all25PermanentCardsStartTheSingularityOnceAndSummonTheTitan() {
        begin(true);
        permanent().subList(0, 24).forEach(data::addCard);
        game.tick(101);
        assertFalse(data.isSingularityTriggered());
        data.addCard(permanent().get(24));
        for (int t = 0; t < 100 && !data.isSingularityTriggered(); t++) game.tick();
        assertTrue(data.isSingularityTriggered());
        assertTrue(sent(SyncSingularityPacket.class).getLast().active());
        assertEquals(new EarthquakeShakePacket(120, 1.5f), sent(EarthquakeShakePacket.class).getLast());
        assertTrue(chat().contains("SINGULARITY"));
        assertEquals(0.2f, game.fogRed, 1e-6);
        assertNotEquals(0f, game.cameraRoll);

        // Counted from the tick on which the singularity triggered, nothing appears during the
        // first 119 ticks, and the titan appears on the 120th.
        game.tick(119);
        assertNull(titan());
        game.tick();
        Warden titan = titan();
        assertEquals(2500.0, titan.getMaxHealth());
        assertEquals(2500.0, titan.getHealth());
        assertSame(p, titan.getTarget());
        assertEquals(BossEvent.BossBarColor.PURPLE, WorldBossEvents.ACTIVE_BOSS_BARS.get(titan.getUUID()).getColor());
        double dist = Math.hypot(titan.getX() - p.getX(), titan.getZ() - p.getZ()); // axes truncated to blocks
        assertTrue(dist >= 45 - Math.sqrt(2) && dist <= 70, "distance " + dist);
        // The cards are still held after the kill, yet 101 more ticks do not trigger the
        // singularity again.
        slay(titan);
        game.tick(101); // once per world
        assertFalse(data.isSingularityTriggered());
    }

    /**
     * With the overworld empty, 130 ticks pass after the trigger without a titan; once a player
     * logs in at the origin, it arrives within 120 ticks.
     */
    @Test
    void theTitanWaitsForAPlayerWhenTheOverworldIsEmptyAtTheEndOfTheCountdown() {
        begin(false);
        permanent().forEach(data::addCard);
        for (int t = 0; t < 100 && !data.isSingularityTriggered(); t++) game.tick();
        game.server.getPlayerList().remove(p);
        game.tick(130);
        assertNull(titan());
        p = game.login("Steve");
        p.teleportTo(0.5, 64, 0.5);
        game.tick(120);
        assertNotNull(titan());
    }

    /**
     * Setting velocity (1.0, 0.9, 1.0) checks the caps: horizontal speed comes back as 0.23 and
     * vertical speed as 0.5. A 1000 hit removes only 400, while an ordinary warden takes the full
     * 450.
     */
    @Test
    void titanFightCapsSpeedAndHitsAndShowsTheBarByDistance() {
        begin(false);
        Warden titan = spawnTitanNear();
        ServerBossEvent bar = WorldBossEvents.ACTIVE_BOSS_BARS.get(titan.getUUID());

        titan.setDeltaMovement(1.0, 0.9, 1.0);
        game.tick();
        assertEquals(0.23, titan.getDeltaMovement().horizontalDistance(), 1e-6);
        assertEquals(0.5, titan.getDeltaMovement().y, 1e-6);
        assertTrue(bar.getPlayers().contains(p));

        float full = titan.getHealth();
        hit(titan, p, 1000f);
        assertEquals(full - 400f, titan.getHealth());
        game.tick();
        assertEquals((full - 400f) / titan.getMaxHealth(), bar.getProgress(), 1e-6);
        Warden plain = EntityType.WARDEN.create(level); // only the titan is capped
        level.addFreshEntity(plain);
        hit(plain, p, 450f);
        assertEquals(plain.getMaxHealth() - 450f, plain.getHealth());

        // joins within 48 blocks, leaves beyond 56
        double[] gaps = {52, 60, 52, 40};
        // Moving 52 away from inside the range keeps the bar, 60 removes it, 52 again does not
        // bring it back, and 40 does, so between 48 and 56 the previous state holds.
        boolean[] seen = {true, false, false, true};
        for (int i = 0; i < gaps.length; i++) {
            p.teleportTo(titan.getX() + gaps[i], titan.getY(), titan.getZ());
            game.tick();
            assertEquals(seen[i], bar.getPlayers().contains(p), "at " + gaps[i]);
        }
    }

    /**
     * Four existing minions plus a titan at 40 percent health, walking for 50 ticks. Stone two
     * blocks up is cleared, but bedrock is kept. Exactly 2 new minions appear, reaching the cap of
     * 6, and only those 2 target the player. The player's health ends at 8, and both shake
     * intensities are sent.
     */
    @Test
    void titanAbilitiesSummonMinionsSendWavesStompAndClearBlocks() {
        begin(false);
        Warden titan = spawnTitanNear();
        BlockPos at = titan.blockPosition();
        level.setBlock(at.offset(0, 2, 3), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(at.offset(0, 2, -3), Blocks.BEDROCK.defaultBlockState(), 3);
        for (int i = 0; i < 4; i++) {
            Phantom old = EntityType.PHANTOM.create(level);
            old.setPos(titan.getX(), 80, titan.getZ());
            old.getPersistentData().putBoolean("TitanMinion", true);
            level.addFreshEntity(old);
        }
        titan.setHealth(titan.getMaxHealth() * 0.4f); // below half
        for (int t = 0; t < 50; t++) {
            titan.setDeltaMovement(0.05, 0, 0); // walking
            game.tick();
        }
        assertTrue(level.getBlockState(at.offset(0, 2, 3)).isAir());
        assertTrue(level.getBlockState(at.offset(0, 2, -3)).is(Blocks.BEDROCK));
        List<Phantom> minions = level.getEntitiesOfClass(Phantom.class, AREA, m -> m.getPersistentData().getBoolean("TitanMinion"));
        assertEquals(6, minions.size()); // 4 + 2: never more than 6
        assertEquals(2, minions.stream().filter(m -> m.getTarget() == p).count());
        // the charged wave hit (12 damage, shake); walking steps shake too
        assertEquals(8f, p.getHealth());
        assertTrue(sent(EarthquakeShakePacket.class).contains(new EarthquakeShakePacket(35, 2.5f)));
        assertTrue(sent(EarthquakeShakePacket.class).contains(new EarthquakeShakePacket(35, 2.2f)));

        hit(p, minions.getLast(), 1f);
        assertTrue(p.hasEffect(MobEffects.BLINDNESS) && p.hasEffect(MobEffects.WITHER));
    }

    /**
     * The singularity flags are set by hand and a sync packet is sent, so the client starts with
     * fog red at 0.2 as if the countdown had run.
     */
    @Test
    void titanDeathEndsTheSingularityAndDropsTheCore() {
        begin(true);
        data.setSingularityTriggered(true);
        data.setSpawnedTitan(true);
        PacketDistributor.sendToPlayer(p, new SyncSingularityPacket(true));
        Warden titan = spawnTitanNear();
        game.tick();
        assertEquals(0.2f, game.fogRed, 1e-6);
        ServerBossEvent bar = WorldBossEvents.ACTIVE_BOSS_BARS.get(titan.getUUID());
        assertFalse(bar.getPlayers().isEmpty());

        slay(titan);
        assertNull(WorldBossEvents.ACTIVE_BOSS_BARS.get(titan.getUUID()));
        assertTrue(bar.getPlayers().isEmpty());
        assertFalse(data.isSingularityTriggered());
        assertFalse(sent(SyncSingularityPacket.class).getLast().active());
        assertTrue(chat().contains("SINGULARITY DEFEATED"));
        ItemEntity core = items(Items.ECHO_SHARD).getFirst();
        assertTrue(core.hasGlowingTag() && core.isInvulnerable());
        assertEquals("Singularity Core", core.getItem().getHoverName().getString());

        // 27 ticks after the death there is no heartbeat; on the 28th a heartbeat plays and the
        // fog red becomes 0.62.
        game.tick(27);
        assertFalse(sounds().contains(SoundEvents.WARDEN_HEARTBEAT));
        game.tick();
        assertTrue(sounds().contains(SoundEvents.WARDEN_HEARTBEAT));
        assertEquals(0.62f, game.fogRed, 1e-6);

        // the client's tooltip: lines for the core, none for a renamed echo shard
        String lines = core.getItem().getTooltipLines(game.minecraft.player).toString();
        assertTrue(lines.contains("Fragment of a broken reality.") && lines.contains("shatter the cards"), lines);
        ItemStack renamed = new ItemStack(Items.ECHO_SHARD);
        renamed.set(DataComponents.CUSTOM_NAME, Component.literal("Singularity Core"));
        // A renamed echo shard shows only its name line, so the core's tooltip depends on more
        // than the hover name.
        assertEquals(1, renamed.getTooltipLines(game.minecraft.player).size());
    }

    /**
     * A plain echo shard returns PASS and keeps both cards. The core returns SUCCESS, empties its
     * stack, clears the permanent cards and starts Nightmare. A second core also returns SUCCESS,
     * but it only gets a chat message and its count stays at 1.
     */
    @Test
    void shatteringTheCoreClearsCardsAndStartsNightmareOnce() {
        begin(false);
        GameFixture.activate(game, "earthquake");
        GameFixture.activate(game, "mutation");
        slay(spawnTitanNear());
        ItemStack core = items(Items.ECHO_SHARD).getFirst().getItem();
        ItemStack spare = core.copy();

        assertEquals(InteractionResult.PASS, use(new ItemStack(Items.ECHO_SHARD)));
        assertEquals(2, data.getActivePermanentCards().size());

        assertEquals(InteractionResult.SUCCESS, use(core));
        assertTrue(data.getActivePermanentCards().isEmpty());
        assertTrue(data.isNightmareMode());
        assertTrue(core.isEmpty());
        assertTrue(chat().contains("Steve §cshattered the Singularity Core"));

        assertEquals(InteractionResult.SUCCESS, use(spare));
        assertTrue(chat().contains("already consumed by the Nightmare..."));
        assertEquals(1, spare.getCount());
    }

    /**
     * With 5 cards active, a normal zombie spawns at full health of 1.7 times its base maximum and
     * with 4.5 more attack. An elite gets Speed II, and only an elite's hit gives one effect
     * lasting 60 to 100 ticks.
     */
    @Test
    void nightmareMonstersScaleAndElitesDebuffPlayers() {
        begin(false);
        data.setNightmareMode(true);
        for (String id : List.of("greedy_earth", "vengeance", "flesh_eater", "noise_attracts", "watchers")) GameFixture.activate(game, id);
        Zombie b = EntityType.ZOMBIE.create(level), normal = joinZombie(false); // scaled by 5 cards
        assertEquals(b.getMaxHealth() * 1.7f, normal.getHealth(), 1e-4); // full health
        assertEquals(b.getAttributeValue(Attributes.ATTACK_DAMAGE) + 4.5, normal.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        Zombie elite = joinZombie(true);
        assertEquals(1, elite.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier()); // Speed II from 5 cards

        hit(p, normal, 1f);
        assertTrue(p.getActiveEffects().isEmpty());
        hit(p, elite, 1f);
        MobEffectInstance debuff = p.getActiveEffects().iterator().next();
        assertTrue(debuff.getDuration() >= 60 && debuff.getDuration() <= 100 && debuff.getAmplifier() == 0);

        // 25 cards: the elite chance stops at 35%
        permanent().forEach(data::addCard);
        level.random.setSeed(44);
        int elites = 0;
        for (int i = 0; i < 2000; i++) {
            Zombie z = join();
            elites += elite(z) ? 1 : 0;
            z.discard();
        }
        assertTrue(elites > 640 && elites < 760, elites + " elites of 2000");
    }

    @Test
    void nightmareBoostsDropsExperienceAndAnvilLimits() {
        begin(false);
        assertTrue(combine(5).isEmpty()); // not in Nightmare
        data.setNightmareMode(true);
        // Holds pairs read by index: entry 2*i is the item count and entry 2*i+1 is the experience
        // for zombie i (0 normal, 1 elite).
        int[] expected = {5, 7, 8, 10}; // normal: 4 items -> 5, 5 XP -> 7; elite: doubled
        for (int i = 0; i < 2; i++) {
            Zombie z = joinZombie(i == 1);
            z.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.ROTTEN_FLESH, 4));
            z.setDropChance(EquipmentSlot.MAINHAND, 1f);
            hit(z, p, 1000f);
            ItemEntity drop = items(Items.ROTTEN_FLESH).getLast();
            assertEquals(expected[2 * i], drop.getItem().getCount());
            assertEquals(expected[2 * i + 1], z.droppedExperience);
            drop.discard();
        }

        // Sharpness 6 combined with 6 gives 7 in Nightmare, and 7 with 7 gives no result, so the
        // limit is 7; outside Nightmare even 5 with 5 gave no result.
        assertEquals(7, combine(6).getEnchantments().getLevel(sharpness())); // vanilla max 5 + 2
        assertTrue(combine(7).isEmpty());
    }

    /**
     * Keeps registry order; the first test relies on exactly 25 entries through subList(0, 24) and
     * get(24).
     */
    private static List<CardData> permanent() {
        return CardRegistry.getAllCards().stream().filter(c -> c.type() == CardType.PERMANENT).toList();
    }

    /**
     * Resetting invulnerableTime lets repeated hits within one tick all land. The player gets a
     * player-attack source and anyone else a mob-attack source, which decides which card hooks see
     * the damage.
     */
    private void hit(LivingEntity target, LivingEntity by, float damage) {
        target.invulnerableTime = 0;
        target.hurt(by == p ? level.damageSources().playerAttack(p) : level.damageSources().mobAttack(by), damage);
    }

    private List<ItemEntity> items(Item item) {
        return level.getEntitiesOfClass(ItemEntity.class, AREA, e -> e.getItem().is(item));
    }

    private InteractionResult use(ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p.useItem(InteractionHand.MAIN_HAND);
    }

    /**
     * The titan is moved to (10.5, 64, 0.5) so that it is close to the player and within boss bar
     * range from the first tick.
     */
    private Warden spawnTitanNear() {
        SingularityTitanEntity.spawn(level, p);
        Warden titan = titan();
        titan.setPos(10.5, 64, 0.5);
        return titan;
    }

    /**
     * Finds the titan by its IsSingularityTitan persistent flag and returns null when there is
     * none.
     */
    private Warden titan() {
        return level.getEntitiesOfClass(Warden.class, AREA, w -> w.getPersistentData().getBoolean("IsSingularityTitan"))
                .stream().findFirst().orElse(null);
    }

    /**
     * Since each hit is capped at 400, a 2500-health titan needs 7 hits (2500 / 400 = 6.25), well
     * within the 10 allowed.
     */
    private void slay(Warden titan) {
        for (int i = 0; i < 10 && titan.isAlive(); i++) hit(titan, p, 1000f);
        assertTrue(titan.isRemoved());
    }

    /**
     * addFreshEntity runs the join handling, which is where the Nightmare scaling and elite roll
     * happen; the caller discards zombies it does not keep.
     */
    private Zombie join() {
        Zombie z = EntityType.ZOMBIE.create(level);
        z.setPos(3, 64, 3);
        level.addFreshEntity(z);
        return z;
    }

    private static boolean elite(Zombie z) {
        return z.getPersistentData().getBoolean("IsNightmareElite");
    }

    /**
     * Spawns up to 100 zombies until one matches the wanted elite state, discarding the rest, and
     * fails the test if none does.
     */
    private Zombie joinZombie(boolean elite) {
        for (int i = 0; i < 100; i++) {
            Zombie z = join();
            if (elite(z) == elite) return z;
            z.discard();
        }
        throw new AssertionError();
    }

    private Holder<Enchantment> sharpness() {
        return level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SHARPNESS);
    }

    /**
     * Both the sword and the book carry the same sharpness level, and the result of anvilCombine
     * is returned as is.
     */
    private ItemStack combine(int lvl) {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD), book = new ItemStack(Items.ENCHANTED_BOOK);
        sword.enchant(sharpness(), lvl);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        m.set(sharpness(), lvl);
        book.set(DataComponents.STORED_ENCHANTMENTS, m.toImmutable());
        return p.anvilCombine(sword, book);
    }

    /**
     * Keeps only custom-payload packets whose payload has the given type, in send order, so
     * getLast is the most recent one.
     */
    private <T> List<T> sent(Class<T> type) {
        return p.connection.sent.stream().filter(k -> k instanceof ClientboundCustomPayloadPacket c && type.isInstance(c.payload()))
                .map(k -> type.cast(((ClientboundCustomPayloadPacket) k).payload())).toList();
    }

    /**
     * Joins every chat message the player received with newlines, so a contains check can match
     * text from any of them.
     */
    private String chat() {
        return String.join("\n", p.chatMessages.stream().map(Component::getString).toList());
    }

    private List<SoundEvent> sounds() {
        return level.sounds.stream().map(s -> s.sound()).toList();
    }
}
