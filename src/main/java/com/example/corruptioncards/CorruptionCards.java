/*
 * Wires the mod into the loader: the constructor registers the common config, the block and item
 * registers and a payload listener on the mod bus, and puts the card effects' static handlers on
 * the game bus. When the mod bus later fires RegisterPayloadHandlersEvent, registerPayloads
 * declares each packet with its codec, direction and handler under one version string.
 */
package com.example.corruptioncards;

import com.example.corruptioncards.block.ModBlocks;
import com.example.corruptioncards.card.effects.BackToTheOldDaysEffect;
import com.example.corruptioncards.card.effects.ChainLightningEffect;
import com.example.corruptioncards.card.effects.CleanWorldEffect;
import com.example.corruptioncards.card.effects.ComboEffect;
import com.example.corruptioncards.card.effects.ExplosiveBarrelsEffect;
import com.example.corruptioncards.card.effects.GreedyEarthEffect;
import com.example.corruptioncards.card.effects.LapisEnchantingEffect;
import com.example.corruptioncards.card.effects.MonsterChaosEffect;
import com.example.corruptioncards.card.effects.MutationEffect;
import com.example.corruptioncards.card.effects.MysticalPotsEffect;
import com.example.corruptioncards.card.effects.NuclearCurseEffect;
import com.example.corruptioncards.card.effects.RealityCrackEffect;
import com.example.corruptioncards.card.effects.ShadowStepEffect;
import com.example.corruptioncards.card.effects.TitanHeartEffect;
import com.example.corruptioncards.card.effects.VengeanceEffect;
import com.example.corruptioncards.card.effects.WindMaceZombiesEffect;
import com.example.corruptioncards.network.EarthquakeShakePacket;
import com.example.corruptioncards.network.OpenCardSelectionPacket;
import com.example.corruptioncards.network.RequestActiveCardsPacket;
import com.example.corruptioncards.network.SelectCardPacket;
import com.example.corruptioncards.network.SyncActiveCardsPacket;
import com.example.corruptioncards.network.SyncSingularityPacket;
import com.example.corruptioncards.network.UpdateCardCachePacket;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The mod's entry point. Handler classes with @EventBusSubscriber are found by the loader; the
 * effect classes below have static @SubscribeEvent methods but no annotation, so they are
 * registered here.
 */
@Mod("corruptioncards")
public class CorruptionCards {

    public CorruptionCards(IEventBus modBus, ModContainer container) {
        // The mod's own ModConfig is written out in full because the imported loader ModConfig
        // holds the simple name. The COMMON spec supplies values such as the horde cooldown bounds
        // that MonsterHordeEffect reads.
        container.registerConfig(ModConfig.Type.COMMON, com.example.corruptioncards.config.ModConfig.SPEC);
        // This is a method reference on this instance, so the mod bus calls registerPayloads when
        // it fires the payload registration event.
        modBus.addListener(this::registerPayloads);
        // Both deferred registers attach to the mod bus here. Without these calls the barrel block
        // and its item never reach the game registries.
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.ITEMS.register(modBus);

        // These go on the game bus, not the mod bus. Passing the Class rather than an instance
        // subscribes only its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(WindMaceZombiesEffect.class);
        NeoForge.EVENT_BUS.register(ShadowStepEffect.class);
        NeoForge.EVENT_BUS.register(MonsterChaosEffect.class);
        NeoForge.EVENT_BUS.register(GreedyEarthEffect.class);
        NeoForge.EVENT_BUS.register(RealityCrackEffect.class);
        NeoForge.EVENT_BUS.register(NuclearCurseEffect.class);
        NeoForge.EVENT_BUS.register(ComboEffect.class);
        NeoForge.EVENT_BUS.register(CleanWorldEffect.class);
        NeoForge.EVENT_BUS.register(ChainLightningEffect.class);
        NeoForge.EVENT_BUS.register(VengeanceEffect.class);
        NeoForge.EVENT_BUS.register(BackToTheOldDaysEffect.class);
        NeoForge.EVENT_BUS.register(TitanHeartEffect.class);
        NeoForge.EVENT_BUS.register(LapisEnchantingEffect.class);
        NeoForge.EVENT_BUS.register(MutationEffect.class);
        NeoForge.EVENT_BUS.register(ExplosiveBarrelsEffect.class);
        NeoForge.EVENT_BUS.register(MysticalPotsEffect.class);
    }

    /**
     * Both sides build their payload tables from these calls. A playToServer payload is handled on
     * the server, and a playToClient payload on the client.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server compare this version for every payload registered through this
        // registrar.
        PayloadRegistrar registrar = event.registrar("1");
        // These two payloads are the only ones that travel from client to server.
        registrar.playToServer(SelectCardPacket.TYPE, SelectCardPacket.STREAM_CODEC, SelectCardPacket::handle);
        registrar.playToServer(RequestActiveCardsPacket.TYPE, RequestActiveCardsPacket.STREAM_CODEC, RequestActiveCardsPacket::handle);
        // OpenCardSelectionPacket is the one ServerModEvents sends on a new day, on login and on a
        // scheduled reopen, carrying the hand and the intro flag.
        registrar.playToClient(SyncSingularityPacket.TYPE, SyncSingularityPacket.STREAM_CODEC, SyncSingularityPacket::handle);
        registrar.playToClient(OpenCardSelectionPacket.TYPE, OpenCardSelectionPacket.STREAM_CODEC, OpenCardSelectionPacket::handle);
        registrar.playToClient(UpdateCardCachePacket.TYPE, UpdateCardCachePacket.STREAM_CODEC, UpdateCardCachePacket::handle);
        registrar.playToClient(SyncActiveCardsPacket.TYPE, SyncActiveCardsPacket.STREAM_CODEC, SyncActiveCardsPacket::handle);
        registrar.playToClient(EarthquakeShakePacket.TYPE, EarthquakeShakePacket.STREAM_CODEC, EarthquakeShakePacket::handle);
    }
}
