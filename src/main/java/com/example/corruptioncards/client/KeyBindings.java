/*
 * Registers a client key mapping on the mod event bus. On each client tick after that, every
 * queued press of the key sends a request packet to the server. The screen itself is opened later,
 * by a server packet's handler, not by this class.
 */
package com.example.corruptioncards.client;

import com.example.corruptioncards.network.RequestActiveCardsPacket;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The C key, which asks the server for the active cards and opens their screen.
 */
@EventBusSubscriber(modid = "corruptioncards", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class KeyBindings {

    /**
     * The first argument is the translation key for the binding's name, and the last groups it in
     * the controls menu; C is only the default, and players can rebind it.
     */
    public static final KeyMapping ACTIVE_CARDS_KEY =
            new KeyMapping("key.corruptioncards.active_cards", InputConstants.KEY_C, "key.categories.corruptioncards");

    /**
     * Runs once on the mod bus at startup; without this registration, consumeClick would never
     * report a press.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(ACTIVE_CARDS_KEY);
    }

    /**
     * Has no bus argument, unlike the outer class, because client tick events are posted on the
     * game bus rather than the mod bus.
     */
    @EventBusSubscriber(modid = "corruptioncards", value = Dist.CLIENT)
    public static class ClientTickHandler {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // Each press queued since the last tick sends one request.
            while (ACTIVE_CARDS_KEY.consumeClick()) {
                // Carries no data; the server decides which card ids to send back.
                PacketDistributor.sendToServer(new RequestActiveCardsPacket());
            }
        }
    }
}
