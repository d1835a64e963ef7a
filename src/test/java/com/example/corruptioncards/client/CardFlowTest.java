/*
 * Plays the card choice through both the server and the client of one game. The server deals each
 * player a daily hand, stores it in WorldCardData and sends it as an OpenCardSelectionPacket. The
 * client opens the intro or selection screen, and button clicks send a SelectCardPacket back,
 * which the server either applies or refuses. Helpers read the packets sent on a player's
 * connection and the text and colours a rendered frame drew. They also wait for buttons that only
 * go live after a wall-clock entry animation.
 */
package com.example.corruptioncards.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.corruptioncards.GameFixture;
import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.card.CardRegistry;
import com.example.corruptioncards.card.CardType;
import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.client.gui.ActiveCardsScreen;
import com.example.corruptioncards.client.gui.CardSelectionScreen;
import com.example.corruptioncards.client.gui.CorruptionIntroScreen;
import com.example.corruptioncards.network.OpenCardSelectionPacket;
import com.example.corruptioncards.network.SelectCardPacket;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.fml.loading.StandInGame;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J2 daily hand, J3 choosing a card, J4 intro screen, J5 active cards screen, played through the client. */
class CardFlowTest {
    /**
     * The label of the intro screen's button that leads on to the hand.
     */
    private static final String PROCEED = "Proceed to Card Selection";
    /** A seed of the overworld's random that deals a first hand of lucky cards. */
    private static final long SEED_LUCKY_FIRST_HAND = 12345;
    /**
     * Permanent cards whose cooldown the choosing test checks after a pick; a permanent hand is
     * only used there when its second card is one of these four.
     */
    private static final Map<String, ToIntFunction<WorldCardData>> COOLDOWNS = Map.of(
            "earthquake", WorldCardData::getEarthquakeCooldown, "the_hunt", WorldCardData::getHuntCooldown,
            "infestation", WorldCardData::getInfestationCooldown, "explosive_barrels", WorldCardData::getExplosiveBarrelCooldown);

    /**
     * The same hand is sent once on each of three connections: the first login, a relog and a
     * login after a restart. Each time the intro flag is true and the intro screen opens. A new
     * day does not replace an unchosen hand. After a card is chosen, day 2 sends a new hand with
     * the flag false and opens the selection screen directly.
     */
    @Test
    void dailyHandIsStoredSentAndKeptOverRelogRestartAndDay() {
        StandInGame game = GameFixture.start(true);
        game.server.overworld().random.setSeed(SEED_LUCKY_FIRST_HAND);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        UUID id = player.getUUID();
        List<CardData> hand = GameFixture.data(game).getPendingCards(id);
        assertEquals(3, hand.size());
        assertEquals(CardType.LUCKY, hand.get(0).type());
        for (int step = 0; step < 3; step++) { // dealt, then sent again on a relog and after a restart
            if (step == 1) {
                // Closing the screen first means that the intro checked after the relog must have
                // been opened again by the new packet.
                game.minecraft.setScreen(null);
                game.server.getPlayerList().remove(player);
            } else if (step == 2) {
                game.restart();
            }
            if (step > 0) {
                player = game.login("Steve");
                game.tick();
            }
            game.tick(3);
            // Equality with a one-element list means exactly one hand was sent on this login's
            // connection.
            assertEquals(List.of(new OpenCardSelectionPacket(hand, true)), handsSent(player));
            assertInstanceOf(CorruptionIntroScreen.class, game.screen());
        }

        // A new day keeps an unchosen hand instead of dealing another.
        game.server.overworld().setDayTime(24000);
        game.tick();
        // Still one packet on this connection: no hand was sent for day 1.
        assertEquals(1, handsSent(player).size());
        assertEquals(hand, GameFixture.data(game).getPendingCards(id));

        // Once a card is chosen (a lucky one: the day ends with no card active), the next day deals a new
        // hand, without the intro of the world's first hand.
        PacketDistributor.sendToServer(new SelectCardPacket(hand.get(0).id()));
        game.tick();
        assertFalse(GameFixture.data(game).hasPendingSelection(id));
        game.server.overworld().setDayTime(48000);
        game.tick();
        // Index 1 is the second hand sent on this connection, which must match the pending cards
        // just stored.
        assertEquals(new OpenCardSelectionPacket(GameFixture.data(game).getPendingCards(id), false), handsSent(player).get(1));
        assertInstanceOf(CardSelectionScreen.class, game.screen());
    }

    @Test
    void handsHoldOneTypeOfUnclaimedCards() {
        StandInGame game = GameFixture.start(false);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        WorldCardData data = GameFixture.data(game);
        List<CardData> permanent = CardRegistry.getAllCards().stream().filter(c -> c.type() == CardType.PERMANENT).toList();
        // Adding each card makes it active, which is what counts as claimed when hands are dealt.
        permanent.subList(2, permanent.size()).forEach(data::addCard);
        Set<CardType> seen = EnumSet.noneOf(CardType.class);
        for (int day = 1; day < 40 && seen.size() < 2; day++) {
            // An unchosen hand is kept over a new day, so clearing it lets each day deal a fresh
            // one.
            data.clearPendingSelection(player.getUUID());
            game.server.overworld().setDayTime(day * 24000L);
            game.tick();
            List<CardData> hand = data.getPendingCards(player.getUUID());
            CardType type = hand.get(0).type();
            seen.add(type);
            assertTrue(hand.stream().allMatch(c -> c.type() == type));
            // Only the world's first hand comes with the intro, so no later hand asks for it.
            assertFalse(data.shouldShowPendingIntro(player.getUUID()));
            if (type == CardType.PERMANENT) {
                assertEquals(Set.copyOf(permanent.subList(0, 2)), Set.copyOf(hand), "only the unclaimed cards");
            }
            // Set.copyOf drops repeats, so the distinct count also shows that no card appears
            // twice in a hand.
            assertEquals(type == CardType.PERMANENT ? 2 : 3, Set.copyOf(hand).size());
        }
        assertEquals(EnumSet.allOf(CardType.class), seen);
    }

    /**
     * The intro's Proceed button cannot be clicked until the entry animation ends. The intro draws
     * its title and the C key hint, and draws the box fill before the button fill. It rolls one of
     * 15 splash lines on each re-init, and its gear button opens the configuration screen, which
     * returns to the intro. Proceed shows the same hand's titles in order, and hovering a card
     * draws its translated description.
     */
    @Test
    void introShowsRulesSplashGearAndProceedsToTheSameHand() throws Exception {
        StandInGame game = GameFixture.start(true);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        List<CardData> hand = GameFixture.data(game).getPendingCards(player.getUUID());
        assertInstanceOf(CorruptionIntroScreen.class, game.screen());
        assertFalse(game.clickButton(PROCEED), "not live during the entry animation");
        String text = String.join(" ", game.screenText());
        assertTrue(text.contains("CORRUPTION CARDS") && text.contains("Press 'C' anytime to review active cards."));
        waitLive(game, 0);
        // The box is drawn first and the live Proceed button over it.
        List<Integer> fills = game.renderFrame().fills.stream().map(GuiGraphics.Fill::color).toList();
        // Colours are compared exactly, alpha included. indexOf gives -1 when a fill is absent, so
        // box >= 0 shows the box was drawn, and the comparison shows it was drawn before the
        // button fill.
        int box = fills.indexOf(0xF8141414);
        assertTrue(box >= 0 && box < fills.indexOf(0xFF3A1212), fills.toString());

        // Every re-init rolls a splash line; all fifteen are real text.
        Set<String> splashes = new HashSet<>();
        // Each setWindowSize re-initialises the screen and rolls a new splash. If the 15 lines
        // were equally likely, the chance that 300 rolls miss one would be about 15 × (14/15)^300,
        // roughly 1.5 in 100 million.
        for (int i = 0; i < 300; i++) {
            game.minecraft.setWindowSize(854, 480);
            // The filter drops the gear glyph, so only splash lines are collected.
            game.renderFrame().textDraws.stream().filter(t -> (t.color() & 0xFFFFFF) == 0xFFD700 && !t.text().equals("⚙"))
                    .forEach(t -> splashes.add(t.text()));
        }
        assertEquals(15, splashes.size());
        // A raw translation key in the drawn text would show up as a string containing
        // gui.corruptioncards, so no splash may contain one.
        assertTrue(splashes.stream().noneMatch(s -> s.contains("gui.corruptioncards")));

        // The gear opens the mod's configuration screen, which returns to the intro.
        waitLive(game, 1);
        assertTrue(game.clickButton("⚙"));
        assertInstanceOf(ConfigurationScreen.class, game.screen());
        assertTrue(game.screenText().stream().anyMatch(s -> s.contains("Timing Mode: STANDARD")));
        game.clickButton("Done");
        assertInstanceOf(CorruptionIntroScreen.class, game.screen());

        waitLive(game, 0);
        assertTrue(game.clickButton(PROCEED));
        assertInstanceOf(CardSelectionScreen.class, game.screen());
        waitLive(game, 2);
        assertEquals(hand.stream().map(c -> title(c.id())).toList(), drawn(game, 0xFFD700));
        // Hovering each card shows its description.
        for (int i = 0; i < hand.size(); i++) {
            // Cards sit 120 pixels apart, and the first one is 110 left of the window centre. This
            // puts the mouse at mid height over card i; for example, the second card is at x =
            // width / 2 + 10.
            game.mouseX = game.minecraft.getWindowWidth() / 2 - 110 + i * 120;
            game.mouseY = game.minecraft.getWindowHeight() / 2;
            String desc = String.join(" ", drawn(game, 0xFFA500));
            assertEquals(Component.translatable(hand.get(i).descriptionKey()).getString(), desc);
            assertFalse(desc.isBlank() || desc.contains("corruptioncards"), desc);
        }
    }

    /**
     * A card that was not dealt is refused and the hand is kept. When the first card has already
     * been claimed, clicking it sends a red chat line, leaves that card active only once, keeps
     * the hand and closes the screen. The intro reopens 10 ticks later. On later days the second
     * card of a lucky hand and of a permanent hand is chosen: it becomes active, the hand clears,
     * the matching line and sound play, and ClientCardCache mirrors the server lists.
     */
    @Test
    void choosingACardAddsItAndAClaimedCardIsRefused() throws Exception {
        StandInGame game = GameFixture.start(true);
        game.server.overworld().random.setSeed(7);
        ServerPlayer player = GameFixture.startWithPlayer(game);
        WorldCardData data = GameFixture.data(game);
        UUID id = player.getUUID();
        List<CardData> hand = data.getPendingCards(id);
        // Emptying the client cache first means the cache checks later only pass if the server
        // sent the lists.
        ClientCardCache.luckyCards = List.of();
        ClientCardCache.permanentCards = List.of();

        // A card that was not dealt to the player cannot be chosen.
        CardData notDealt = CardRegistry.getAllCards().stream().filter(c -> !data.getPendingCards(id).contains(c)).findFirst().orElseThrow();
        PacketDistributor.sendToServer(new SelectCardPacket(notDealt.id()));
        game.tick();
        assertFalse(activeOfType(data, notDealt.type()).contains(notDealt.id()));
        assertEquals(hand, data.getPendingCards(id));

        // Another player claims the first card while the hand is open; clicking it is refused.
        GameFixture.activate(game, hand.get(0).id());
        proceed(game);
        assertFalse(game.clickButton(0), "not live during the entry animation");
        waitLive(game, 0);
        assertTrue(game.clickButton(0));
        game.tick();
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), said(player, "⚠ This card is already claimed. Choose another path.").getStyle().getColor());
        assertEquals(1, activeOfType(data, hand.get(0).type()).stream().filter(hand.get(0).id()::equals).count());
        assertEquals(hand, data.getPendingCards(id));
        game.tick(8);
        assertNull(game.screen());
        game.tick();
        // One tick after the click, eight more and one last: the intro returns on the tenth tick.
        assertInstanceOf(CorruptionIntroScreen.class, game.screen(), "the hand is back 10 ticks later");

        // Choose a lucky card and a permanent catastrophe card on later days.
        Set<CardType> chosen = EnumSet.noneOf(CardType.class);
        for (int day = 0; day < 40 && chosen.size() < 2; day++) {
            if (day > 0) {
                data.clearPendingSelection(id);
                game.server.overworld().setDayTime(day * 24000L);
                game.tick();
            }
            hand = data.getPendingCards(id);
            CardType type = hand.get(0).type();
            CardData card = hand.get(1); // never claimed: the first hand's first card is
            // Skips a type that has already been chosen, and a permanent hand whose second card
            // has no cooldown in COOLDOWNS to check.
            if (chosen.contains(type) || type == CardType.PERMANENT && !COOLDOWNS.containsKey(card.id())) {
                continue;
            }
            proceed(game);
            waitLive(game, 1);
            assertTrue(game.clickButton(1));
            assertNull(game.screen());
            game.tick();
            assertTrue(activeOfType(data, type).contains(card.id()));
            assertFalse(data.hasPendingSelection(id));
            boolean lucky = type == CardType.LUCKY;
            // said throws an AssertionError when the line is missing, so calling it on its own
            // checks that the message was sent.
            said(player, lucky ? "✦ Fortune favors you. Make the most of it." : "✹ The world has been irrevocably altered.");
            assertEquals(lucky ? SoundEvents.PLAYER_LEVELUP : SoundEvents.PORTAL_TRIGGER, player.notifySounds.getLast().sound());
            assertEquals(data.getActiveLuckyCards(), ClientCardCache.luckyCards);
            assertEquals(data.getActivePermanentCards(), ClientCardCache.permanentCards);
            if (!lucky) {
                assertTrue(COOLDOWNS.get(card.id()).applyAsInt(data) > 100, card.id() + " gets its cooldown");
            }
            chosen.add(type);
        }
        assertEquals(EnumSet.allOf(CardType.class), chosen);
    }

    /**
     * checkDayChange marks today's hand as dealt, so no screen opens on login. Pressing C first
     * shows "No active cards." and replaces the "x" in the cache with the server's empty list.
     * With one card of each type active, both sections are listed with their counts. With all 25
     * permanent cards active, the CATACLYSM READY banner shows and the last title starts below the
     * view. Scrolling down and 30 ticks bring that title into view and the banner out of it.
     */
    @Test
    void cKeyShowsTheServersListsCataclysmAndScrolls() {
        StandInGame game = GameFixture.start(true);
        GameFixture.data(game).checkDayChange(game.server.overworld(), 0); // today's hand counts as dealt: no screen opens
        GameFixture.startWithPlayer(game);
        // A value the server never holds, so seeing it replaced shows the screen updated the cache
        // from the server.
        ClientCardCache.luckyCards = List.of("x");

        List<String> text = pressC(game);
        assertTrue(text.contains("No active cards."));
        assertEquals(List.of(), ClientCardCache.luckyCards);

        game.clickButton("Close");
        GameFixture.activate(game, "combo");
        GameFixture.activate(game, "earthquake");
        text = pressC(game);
        assertTrue(text.containsAll(List.of("Daily Blessings (1)", title("combo"), "World Corruptions (1)", title("earthquake"))));
        assertFalse(text.contains("No active cards.") || text.contains("CATACLYSM READY »"));
        assertEquals(List.of("combo"), ClientCardCache.luckyCards);
        assertEquals(List.of("earthquake"), ClientCardCache.permanentCards);

        game.clickButton("Close");
        List<CardData> permanent = CardRegistry.getAllCards().stream().filter(c -> c.type() == CardType.PERMANENT).toList();
        permanent.forEach(c -> GameFixture.activate(game, c.id()));
        text = pressC(game);
        String lastTitle = title(permanent.getLast().id());
        assertTrue(text.contains("CATACLYSM READY »") && text.contains("World Corruptions (25)"));
        assertFalse(text.contains(lastTitle), "the last card is below the view");
        assertTrue(game.screen().mouseScrolled(game.minecraft.getWindowWidth() / 2.0, 200, 0, -100));
        game.tick(30);
        text = game.screenText();
        assertTrue(text.contains(lastTitle));
        assertFalse(text.contains("CATACLYSM READY »"));
    }

    /** The chat line with this text; a card's own message may follow it in the same tick. */
    private static Component said(ServerPlayer player, String text) {
        return player.chatMessages.stream().filter(m -> m.getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError("no chat line " + text));
    }

    /**
     * Presses the mod's active cards key and allows two ticks before requiring ActiveCardsScreen,
     * then returns the screen's text.
     */
    private static List<String> pressC(StandInGame game) {
        game.pressKey("key.corruptioncards.active_cards");
        game.tick(2);
        assertInstanceOf(ActiveCardsScreen.class, game.screen());
        return game.screenText();
    }

    /**
     * Fails when the title is still a raw translation key, so every title compared in these tests
     * is translated text.
     */
    private static String title(String cardId) {
        String title = Component.translatable(GameFixture.card(cardId).titleKey()).getString();
        assertFalse(title.contains("corruptioncards"), title);
        return title;
    }

    private static List<String> drawn(StandInGame game, int color) {
        return game.renderFrame().textDraws.stream().filter(t -> t.color() == color).map(GuiGraphics.TextDraw::text).toList();
    }

    /**
     * Any type other than LUCKY reads the permanent list.
     */
    private static List<String> activeOfType(WorldCardData data, CardType type) {
        return type == CardType.LUCKY ? data.getActiveLuckyCards() : data.getActivePermanentCards();
    }

    /**
     * Keeps only custom payload packets whose payload is an OpenCardSelectionPacket, in the order
     * they were sent on this connection.
     */
    private static List<OpenCardSelectionPacket> handsSent(ServerPlayer player) {
        return player.connection.sent.stream().map(p -> p instanceof ClientboundCustomPayloadPacket c ? c.payload() : null)
                .filter(OpenCardSelectionPacket.class::isInstance).map(OpenCardSelectionPacket.class::cast).toList();
    }

    /**
     * On the intro screen it waits for Proceed and clicks it; on the selection screen it skips
     * that step. Either way it ends by requiring the selection screen.
     */
    private static void proceed(StandInGame game) throws InterruptedException {
        if (game.screen() instanceof CorruptionIntroScreen) {
            waitLive(game, 0);
            assertTrue(game.clickButton(PROCEED));
        }
        assertInstanceOf(CardSelectionScreen.class, game.screen());
    }

    /** The screens make their buttons live once a frame renders the end of their (wall-clock) entry animation. */
    private static void waitLive(StandInGame game, int index) throws InterruptedException {
        // The button is taken by its index among the screen's children.
        AbstractWidget button = game.screen().children().get(index);
        // Polls up to 100 times, sleeping 20 ms each time, for about 2 seconds in total. Each pass
        // renders a frame, because only a rendered frame can make the button live.
        for (int i = 0; i < 100 && !button.active; i++) {
            Thread.sleep(20);
            game.renderFrame();
        }
        assertTrue(button.active, "button " + index + " never became live");
    }
}
