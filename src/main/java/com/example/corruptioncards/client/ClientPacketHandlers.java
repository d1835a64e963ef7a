/*
 * Client-side handlers that replace the open screen with a card screen, queuing each screen change
 * onto the client's main thread through execute instead of running it on the calling thread.
 */
package com.example.corruptioncards.client;

import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.client.gui.ActiveCardsScreen;
import com.example.corruptioncards.client.gui.CardSelectionScreen;
import com.example.corruptioncards.client.gui.CorruptionIntroScreen;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.NotNull;

public class ClientPacketHandlers {

    public static void openCardScreen(@NotNull List<CardData> cards, boolean showIntro) {
        Minecraft.getInstance().execute(() -> {
            if (showIntro) {
                Minecraft.getInstance().setScreen(new CorruptionIntroScreen(cards));
            } else {
                Minecraft.getInstance().setScreen(new CardSelectionScreen(cards));
            }
        });
    }

    public static void openActiveCardsScreen(@NotNull List<String> lucky, @NotNull List<String> permanent) {
        // The cache is written right away on the calling thread, before the queued screen change
        // runs, so it is updated even before the screen opens.
        ClientCardCache.setPermanentCards(permanent);
        ClientCardCache.setLuckyCards(lucky);

        Minecraft.getInstance().execute(() -> Minecraft.getInstance().setScreen(new ActiveCardsScreen(lucky, permanent)));
    }
}
