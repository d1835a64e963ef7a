package com.example.corruptioncards.example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInGame;

/**
 * Plays the host's part for one player in a new world: the first hand opens the intro, Proceed opens the cards,
 * the first card is chosen, and C shows the active cards. Usage: ExampleGame [gameDir] (default: a new temp folder).
 */
public final class ExampleGame {
    private ExampleGame() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("corruptioncards-example");
        StandInGame game = StandInGame.start(gameDir, true);
        System.out.println("Game folder: " + gameDir.toAbsolutePath());
        ServerPlayer player = game.login("Steve");

        for (int i = 0; i < 100 && game.screen() == null; i++) {
            game.tick();
        }
        game.printScreen();

        clickWhenLive(game, 0); // Proceed to Card Selection
        game.printScreen();

        clickWhenLive(game, 0); // the first card's button
        game.tick();
        System.out.println("== chat of " + player.getName().getString() + " ==");
        for (Component line : player.chatMessages) {
            System.out.println(line.getString());
        }

        game.pressKey("key.corruptioncards.active_cards");
        game.tick(2);
        game.printScreen();
        game.stop();
    }

    /** The screens make their buttons live once their entry animation (wall-clock time) has been rendered to its end. */
    private static void clickWhenLive(StandInGame game, int index) throws InterruptedException {
        AbstractWidget button = game.screen().children().get(index);
        for (int i = 0; i < 100 && !button.active; i++) {
            Thread.sleep(20);
            game.renderFrame();
        }
        System.out.println("> click [" + index + "] " + button.getMessage().getString());
        if (!game.clickButton(index)) {
            throw new IllegalStateException("The button did not take the click");
        }
    }
}
