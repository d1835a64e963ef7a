package com.example.corruptioncards;

import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.card.CardRegistry;
import com.example.corruptioncards.card.WorldCardData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInGame;

/** Starts the stand-in game with the mod, as the loader does, for the tests. */
public final class GameFixture {
    private GameFixture() {}

    /** A new game in a new temporary folder; a client game shows the mod's screens. */
    public static StandInGame start(boolean client) {
        try {
            StandInGame game = StandInGame.start(Files.createTempDirectory("cc-test"), client);
            game.pauseWithScreens = false;
            return game;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A server-only game with one player standing on a stone floor at (0, 64, 0), after its first tick. */
    public static ServerPlayer startWithPlayer(StandInGame game) {
        ServerLevel level = game.server.overworld();
        for (int x = -48; x <= 48; x++) {
            for (int z = -48; z <= 48; z++) {
                level.setBlock(new net.minecraft.core.BlockPos(x, 63, z), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 3);
            }
        }
        ServerPlayer player = game.login("Steve");
        player.teleportTo(0.5, 64, 0.5);
        game.tick();
        return player;
    }

    public static WorldCardData data(StandInGame game) {
        return WorldCardData.get(game.server.overworld());
    }

    /** Makes a card active as choosing it does (today's day is already checked by the first tick). */
    public static void activate(StandInGame game, String cardId) {
        data(game).addCard(card(cardId));
    }

    public static CardData card(String cardId) {
        return CardRegistry.getAllCards().stream().filter(c -> c.id().equals(cardId)).findFirst().orElseThrow();
    }
}
