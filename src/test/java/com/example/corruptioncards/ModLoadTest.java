/*
 * Starts a client game with the mod loaded and checks that loading has registered everything the
 * mod needs. It confirms that the mod's first config is the COMMON config with the mod's own spec,
 * that each network payload is registered in its direction, and that the explosive barrel exists
 * both as a block and as a block item. Finally it reads the NeoForge game bus's private listener
 * map by reflection and requires every card effect class to be present as a key in it.
 */
package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.NetworkRegistry.Direction;
import org.junit.jupiter.api.Test;

/** J1: the game starts with the mod, and the entry class wires config, payloads, registers and handlers. */
class ModLoadTest {

    @Test
    void loadingRegistersConfigPayloadsBlockItemAndHandlers() throws Exception {
        // A client game is started so that the client-side payloads and screens are registered
        // too; the returned game itself is not needed here.
        GameFixture.start(true);
        // Taking index 0 assumes the common config is the first config the mod container holds.
        ModConfig config = ModList.get().getModContainerById("corruptioncards").orElseThrow().getConfigs().get(0);
        // Comparing the two values as one list reports both the type and the spec in a single
        // failure message.
        assertEquals(List.of(ModConfig.Type.COMMON, com.example.corruptioncards.config.ModConfig.SPEC),
                List.of(config.getType(), config.getSpec()));

        // NetworkRegistry.get throws for a payload not registered in that direction.
        NetworkRegistry.get(new SelectCardPacket("combo"), Direction.TO_SERVER);
        // Each call is itself the check: no value is compared, and a missing registration fails
        // the test by its exception.
        NetworkRegistry.get(new RequestActiveCardsPacket(), Direction.TO_SERVER);
        NetworkRegistry.get(new SyncSingularityPacket(true), Direction.TO_CLIENT);
        NetworkRegistry.get(new OpenCardSelectionPacket(List.of(), false), Direction.TO_CLIENT);
        NetworkRegistry.get(new UpdateCardCachePacket(List.of(), List.of()), Direction.TO_CLIENT);
        NetworkRegistry.get(new SyncActiveCardsPacket(List.of(), List.of()), Direction.TO_CLIENT);
        // The client-bound payloads need registrations in the TO_CLIENT direction, the two
        // server-bound ones above in TO_SERVER.
        NetworkRegistry.get(new EarthquakeShakePacket(600, 1F), Direction.TO_CLIENT);

        ResourceLocation barrel = ResourceLocation.fromNamespaceAndPath("corruptioncards", "explosive_barrel");
        // The block registered under corruptioncards:explosive_barrel must be the same object that
        // the ModBlocks holder supplies.
        assertEquals(ModBlocks.EXPLOSIVE_BARREL.get(), BuiltInRegistries.BLOCK.get(barrel));
        // The cast fails if the item under that id is not a BlockItem, and the assertion requires
        // that it places the same block.
        assertEquals(ModBlocks.EXPLOSIVE_BARREL.get(), ((BlockItem) BuiltInRegistries.ITEM.get(barrel)).getBlock());

        // The game bus holds every handler class the entry class registers (the bus keeps them by target).
        Field listeners = NeoForge.EVENT_BUS.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) listeners.get(NeoForge.EVENT_BUS);
        // Sixteen effect classes are checked; they must be registered by class, since the map is
        // looked up by the Class object itself.
        for (Class<?> handler : List.of(WindMaceZombiesEffect.class, ShadowStepEffect.class, MonsterChaosEffect.class,
                GreedyEarthEffect.class, RealityCrackEffect.class, NuclearCurseEffect.class, ComboEffect.class,
                CleanWorldEffect.class, ChainLightningEffect.class, VengeanceEffect.class, BackToTheOldDaysEffect.class,
                TitanHeartEffect.class, LapisEnchantingEffect.class, MutationEffect.class, ExplosiveBarrelsEffect.class,
                MysticalPotsEffect.class)) {
            // The simple class name is the failure message, so a failure shows which handler is
            // missing.
            assertTrue(registered.containsKey(handler), handler.getSimpleName());
        }
    }
}
