/*
 * Tests each lucky card by building a fresh server-only game with one player on the stone floor,
 * activating that single card, then driving it with ticks, attacks, damage, enchanting and spawns
 * and checking the outcome. The shared fields are rebuilt by start, so every test must call it
 * before touching game, level or player. The helpers nextDay and tickTo40 move the clock to the
 * two points where card effects change: the day change, which clears the lucky cards, and the
 * 40-tick gate at which the attribute cards refresh.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.*;

import com.example.corruptioncards.card.WorldCardData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/** J9 to J17: the lucky cards, each driven through the host's ticks and player actions. */
class LuckyCardsTest {
    /**
     * Set only by start, in the order game, player, level; each test gets its own game and folder.
     */
    private StandInGame game;
    private ServerLevel level;
    private ServerPlayer player;

    /**
     * The card is activated last, after startWithPlayer's first tick, so the tests begin with the
     * card already counted as drawn today.
     */
    private void start(String card) {
        game = GameFixture.start(false);
        player = GameFixture.startWithPlayer(game);
        level = game.server.overworld();
        GameFixture.activate(game, card);
    }

    /**
     * The mob stands at y 64, directly on the stone layer at y 63 laid by the fixture, and is
     * added to the level before it is returned.
     */
    private <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level);
        mob.setPos(x, 64, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Ticks into the next day (the day change clears the lucky cards). */
    private void nextDay() {
        // Sets the day time one tick short of the next multiple of 24000, so the tick that follows
        // crosses into the new day; for example 30000 / 24000 = 1, (1 + 1) * 24000 - 1 = 47999,
        // and the tick reaches 48000.
        level.setDayTime((level.getDayTime() / 24000 + 1) * 24000 - 1);
        game.tick();
    }

    /** Ticks until the game time is a multiple of 40 (the gate of the attribute cards). */
    private void tickTo40() {
        // The do-while always ticks at least once, so from game time 80 it runs on to 120 rather
        // than stopping at once.
        do game.tick(); while (level.getGameTime() % 40 != 0);
    }

    @Test
    void monsterChaosTurnsMonstersTargetingThePlayerOnEachOther() {
        start("monster_chaos");
        // The zombie a and the spider b stand 4 blocks apart, while lone is 21 blocks from b and
        // 25 from a.
        Mob a = spawn(EntityType.ZOMBIE, 5, 0), b = spawn(EntityType.SPIDER, 9, 0);
        // With the player at x 0.5, far is 40.5 blocks away, past the 32-block limit asserted
        // below.
        Mob lone = spawn(EntityType.ZOMBIE, 30, 0), far = spawn(EntityType.ZOMBIE, -40, 0);
        for (Mob m : List.of(a, b, lone, far)) m.setTarget(player);
        // Twenty ticks give the card's tick handler time to swap the targets.
        game.tick(20);
        assertSame(b, a.getTarget());
        assertSame(a, b.getTarget());
        assertNull(lone.getTarget(), "no other monster within 16 blocks: the player is still dropped");
        assertSame(player, far.getTarget(), "beyond 32 blocks the monster keeps the player");
    }

    @Test
    void chainLightningZapsOnTheTenthDirectHitAndBouncesToSixMobs() {
        start("chain_lightning");
        // The target is at x 3 and far at x 15, which leaves far 12 blocks from the target.
        Mob target = spawn(EntityType.ZOMBIE, 3, 0), far = spawn(EntityType.ZOMBIE, 15, 0);
        List<Mob> near = new ArrayList<>();
        // Seven zombies in a column at x 5, z -3 to 3, all near the target; only six of them are
        // expected to be struck.
        for (int z = -3; z <= 3; z++) near.add(spawn(EntityType.ZOMBIE, 5, z));
        for (int i = 0; i < 9; i++) player.attack(target);
        Projectile arrow = EntityType.ARROW.create(level);
        arrow.setOwner(player);
        // The damage source names the arrow as the direct entity and the player only as its owner,
        // so the hit is not counted as a direct hit.
        target.hurt(level.damageSources().source(DamageTypes.GENERIC, arrow, player), 1);
        assertFalse(target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "nine hits and an arrow do not chain");
        assertEquals(9, GameFixture.data(game).getChainLightningHits(player.getUUID()));

        // The tenth direct melee hit triggers the chain, and the per-player counter returns to 0.
        player.attack(target);
        assertEquals(9, target.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // The six zombies that are struck drop from 20 to 12 health, losing 8, and are also
        // slowed.
        assertEquals(6, near.stream().filter(m -> m.getHealth() == 12f && m.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)).count());
        assertEquals(1, near.stream().filter(m -> m.getHealth() == 20f).count());
        // far, 12 blocks from the target, is not reached by the chain, and the player takes no
        // damage from it.
        assertEquals(20f, far.getHealth());
        assertEquals(20f, player.getHealth());
        assertEquals(0, GameFixture.data(game).getChainLightningHits(player.getUUID()));
    }

    @Test
    void comboStacksOncePer15TicksUpToTenAndResetsAfterA60TickGap() {
        start("combo");
        WorldCardData data = GameFixture.data(game);
        // A base attack damage of 10 makes the combo bonus easy to read from the health lost.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        Mob z = spawn(EntityType.ZOMBIE, 2, 0);
        // The raised health pool keeps this zombie alive through every hit in the test.
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        z.setHealth(1000);
        player.attack(z);
        // The first hit already carries one stack, so 10 * 1.05 = 10.5 is taken and 1000 leaves
        // 989.5.
        assertEquals(989.5f, z.getHealth(), 1e-3);
        assertTrue(player.actionBarMessages.getLast().getString().contains("Combo: §e1x §c(+5%)"));
        game.tick(5);
        // A different zombie struck only 5 ticks later adds no stack, because it falls inside the
        // 15-tick spacing.
        player.attack(spawn(EntityType.ZOMBIE, 2, 2));
        assertEquals(1, data.getPlayerCombo(player.getUUID()), "no second stack within 15 ticks");
        // Ten hits spaced 15 ticks apart would take the combo from 1 to 11; the cap holds it at
        // 10, so the last hit deals 10 * 1.5 = 15.
        for (int i = 0; i < 10; i++) {
            game.tick(15);
            float before = z.getHealth();
            player.attack(z);
            if (i == 9) assertEquals(15f, before - z.getHealth(), 1e-3, "capped at 10 stacks: +50%");
        }
        assertEquals(10, data.getPlayerCombo(player.getUUID()));
        // The gap since the last hit is exactly 60 ticks, which keeps the combo; the 61-tick gap
        // after it restarts the combo at 1.
        game.tick(60);
        player.attack(z);
        assertEquals(10, data.getPlayerCombo(player.getUUID()), "a gap of exactly 60 keeps the combo");
        game.tick(61);
        player.attack(z);
        assertEquals(1, data.getPlayerCombo(player.getUUID()));
    }

    @Test
    void backToTheOldDaysAddsFiftyAttackSpeedWhileActive() {
        start("back_to_the_old_days");
        // One extra tick lets the card apply its attack speed modifier.
        game.tick();
        // The player's base attack speed of 4 plus the card's 50 gives 54; once the card is
        // cleared at the day change, the value returns to 4.
        assertEquals(54.0, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
        nextDay();
        assertEquals(4.0, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
    }

    @Test
    void cleanWorldKeepsCreepersAndPhantomsOut() {
        start("clean_world");
        // addFreshEntity returns false when the card refuses the spawn, and true for a zombie,
        // which the card allows.
        assertFalse(level.addFreshEntity(EntityType.CREEPER.create(level)));
        assertFalse(level.addFreshEntity(EntityType.PHANTOM.create(level)));
        assertTrue(level.addFreshEntity(EntityType.ZOMBIE.create(level)));
        // With no tick run after this change, the card is still held, yet a creeper is accepted,
        // so the block depends on the current day and not only on the card being cleared.
        level.setDayTime(24000); // the next day, before its first tick
        assertTrue(level.addFreshEntity(EntityType.CREEPER.create(level)), "drawn yesterday");
        nextDay();
        assertTrue(level.addFreshEntity(EntityType.CREEPER.create(level)), "the card lapsed");
    }

    @Test
    void lapisEnchantingRaisesEveryEnchantmentWithTheTablesLeftoverLapis() {
        start("lapis_enchanting");
        var reg = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> sharp = reg.getOrThrow(Enchantments.SHARPNESS), unb = reg.getOrThrow(Enchantments.UNBREAKING);
        // Sharpness III + Unbreaking III: 6 levels cost 12; 11 left in the table is too little.
        ItemStack lapis = new ItemStack(Items.LAPIS_LAZULI, 14);
        ItemStack sword = sword(sharp, 3, unb, 3);
        player.enchantItem(sword, 3, lapis);
        assertEquals(3, sword.getEnchantments().getLevel(sharp));
        assertEquals(11, lapis.getCount());
        // With 15 lapis, 3 are consumed by the table and the remaining 12 exactly pay for raising
        // both enchantments, which leaves 0.
        lapis = new ItemStack(Items.LAPIS_LAZULI, 15);
        player.enchantItem(sword, 3, lapis);
        assertEquals(4, sword.getEnchantments().getLevel(sharp));
        assertEquals(3, sword.getEnchantments().getLevel(unb), "capped at its max level");
        assertEquals(0, lapis.getCount());
        // One level still costs the minimum of 6.
        sword = sword(sharp, 1, null, 0);
        // The level argument 1 consumes 1 lapis, and the one-level raise then takes the minimum of
        // 6, so 8 - 1 - 6 = 1 is left.
        lapis = new ItemStack(Items.LAPIS_LAZULI, 8);
        player.enchantItem(sword, 1, lapis);
        assertEquals(2, sword.getEnchantments().getLevel(sharp));
        assertEquals(1, lapis.getCount());
        // Creative pays nothing, not even with an empty lapis slot.
        player.setGameMode(GameType.CREATIVE);
        sword = sword(sharp, 1, null, 0);
        // An empty lapis stack still allows the raise from 1 to 2 in creative mode.
        player.enchantItem(sword, 1, ItemStack.EMPTY);
        assertEquals(2, sword.getEnchantments().getLevel(sharp));
    }

    /**
     * b may be null, in which case the sword carries the first enchantment only.
     */
    private static ItemStack sword(Holder<Enchantment> a, int la, Holder<Enchantment> b, int lb) {
        ItemStack s = new ItemStack(Items.DIAMOND_SWORD);
        s.enchant(a, la);
        if (b != null) s.enchant(b, lb);
        return s;
    }

    @Test
    void titanHeartAddsTwentyMaxHealthAndClampsHealthWhenRemoved() {
        start("titan_heart");
        // The health is lowered first so the test can see what the card does to current health as
        // well as to maximum health.
        player.setHealth(10);
        tickTo40();
        assertEquals(40f, player.getMaxHealth());
        // The maximum goes from 20 to 40, and the current health rises by the same 20, from 10 to
        // 30.
        assertEquals(30f, player.getHealth());
        // Full health at 40 shows the clamp: once the card is gone and the maximum falls back to
        // 20, health 40 is cut down to 20.
        player.setHealth(40);
        nextDay();
        tickTo40();
        assertEquals(20f, player.getMaxHealth());
        assertEquals(20f, player.getHealth());
    }

    @Test
    void shadowStepSlowsAndCancelsHalfOfTheHitsBySeededRoll() {
        start("shadow_step");
        double base = player.getAttributeValue(Attributes.MOVEMENT_SPEED);
        tickTo40();
        // The card multiplies movement speed by 0.6 while it is active.
        assertEquals(base * 0.6, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        long dodge = 0, hit = 0;
        while (RandomSource.create(dodge).nextDouble() >= 0.5) dodge++;
        while (RandomSource.create(hit).nextDouble() < 0.5) hit++;
        level.random.setSeed(dodge);
        // A dodged hit makes hurt return false and leaves health at 20, while a hit that lands
        // takes the full 4, from 20 to 16.
        assertFalse(player.hurt(level.damageSources().generic(), 4));
        assertEquals(20f, player.getHealth());
        level.random.setSeed(hit);
        assertTrue(player.hurt(level.damageSources().generic(), 4));
        assertEquals(16f, player.getHealth());
        nextDay();
        tickTo40();
        assertEquals(base, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void mysticMerchantSpawnsOnceInItsWindowAndLeaves() {
        start("mystic_merchant");
        WorldCardData data = GameFixture.data(game);
        // The tick brings the day time to 1999, still before the spawn window opens, although the
        // target tick has already been rolled by then.
        level.setDayTime(1998);
        game.tick();
        assertNull(data.getMysticMerchantUuid(), "not before day time 2000");
        int target = data.getMysticMerchantTargetSpawnTick();
        assertTrue(target >= 2000 && target <= 19999, "target " + target);
        // The tick brings the day time to 19999, the last value the roll can take, so the merchant
        // spawns whatever target was rolled.
        level.setDayTime(19998);
        game.tick();
        WanderingTrader trader = (WanderingTrader) level.getEntity(data.getMysticMerchantUuid());
        // The merchant's offer list holds 11 trades, and it carries a custom name and sends a chat
        // announcement to the player.
        assertEquals(11, trader.getOffers().size());
        assertTrue(trader.getCustomName().getString().contains("Mystic Merchant"));
        assertTrue(player.chatMessages.getLast().getString().contains("A Mystic Merchant has appeared"));

        // Traded: it stays past 12000 ticks; untraded: it leaves once more than 12000 ticks passed.
        trader.getOffers().get(0).increaseUses();
        // Used offers keep the merchant even 20000 ticks after it spawned.
        data.setMysticMerchantSpawnGameTime(level.getGameTime() - 20000);
        game.tick();
        assertFalse(trader.isRemoved());
        trader.getOffers().get(0).resetUses();
        // After the next tick exactly 12000 ticks will have passed, (g + 1) - (g + 1 - 12000), so
        // the merchant stays; at 12001 it is removed and its UUID is cleared.
        data.setMysticMerchantSpawnGameTime(level.getGameTime() + 1 - 12000);
        game.tick();
        assertFalse(trader.isRemoved(), "exactly 12000 ticks: still there");
        game.tick();
        assertTrue(trader.isRemoved());
        assertNull(data.getMysticMerchantUuid());
        game.tick();
        assertNull(data.getMysticMerchantUuid(), "only once that day");

        // The next day's merchant leaves once the card has lapsed, on a day with no card active.
        nextDay();
        GameFixture.activate(game, "mystic_merchant");
        // The tick brings the day time to 43999, which is tick 19999 within day one, so the window
        // is measured within each day.
        level.setDayTime(24000 + 19998);
        game.tick();
        WanderingTrader second = (WanderingTrader) level.getEntity(data.getMysticMerchantUuid());
        // nextDay already ticks once across the day boundary, and the tick after it gives the
        // merchant check a run with no card active.
        nextDay();
        game.tick();
        assertTrue(data.getActiveLuckyCards().isEmpty() && data.getActivePermanentCards().isEmpty());
        assertTrue(second.isRemoved());
        assertNull(data.getMysticMerchantUuid());
    }
}
