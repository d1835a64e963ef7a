package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.corruptioncards.block.ModBlocks;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/** J1: the game starts with the mod, and the entry class wires config, payloads, registers and handlers. */
class ModLoadTest {

    @Test
    void loadingRegistersConfigBlockItemAndHandlers() throws Exception {
        StandInGame game = GameFixture.start(true);
        Path config = game.gameDir.resolve("config/corruptioncards-common.toml");
        assertTrue(Files.readString(config).contains("timingMode = \"STANDARD\""));
        assertTrue(ModList.get().getModContainerById("corruptioncards").isPresent());
        assertEquals(ModBlocks.EXPLOSIVE_BARREL.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("corruptioncards", "explosive_barrel")));
        assertEquals(ModBlocks.EXPLOSIVE_BARREL.get(), ((net.minecraft.world.item.BlockItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("corruptioncards", "explosive_barrel"))).getBlock());

        // A handler registered by the entry class (clean_world) gets its events once the card is active.
        GameFixture.startWithPlayer(game);
        GameFixture.activate(game, "clean_world");
        Creeper creeper = EntityType.CREEPER.create(game.server.overworld());
        creeper.setPos(3, 64, 3);
        assertFalse(game.server.overworld().addFreshEntity(creeper));
    }
}
