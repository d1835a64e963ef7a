package com.example.corruptioncards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.corruptioncards.card.WorldCardData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/** J6: the timingMode in the mod's config file sets the cooldowns catastrophe cards get when chosen. */
class ConfigTimingTest {

    /** Starts a game whose config file holds this TOML, puts a player online and chooses three catastrophes. */
    private static WorldCardData chooseCatastrophesWithConfig(String toml) throws IOException {
        Path dir = Files.createTempDirectory("cc-config");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/corruptioncards-common.toml"), toml);
        StandInGame game = StandInGame.start(dir, false);
        GameFixture.startWithPlayer(game);
        GameFixture.activate(game, "symphony_of_ruin");
        GameFixture.activate(game, "nether_invasion");
        GameFixture.activate(game, "earthquake");
        return GameFixture.data(game);
    }

    private static String mode(String mode) {
        return "[catastrophes_timing]\ntimingMode = \"" + mode + "\"\n";
    }

    @Test
    void presetModesSetCatastropheCooldowns() throws IOException {
        // mode, symphony cooldown, nether invasion timer, earthquake cooldown min and max
        Object[][] presets = {
            {"STANDARD", 240000, 1800, 6000, 36000},
            {"HARDCORE", 80000, 600, 2000, 12000},
            {"CHAOS", 24000, 300, 1000, 4000},
        };
        for (Object[] p : presets) {
            // The file's CUSTOM values are ignored by the presets.
            WorldCardData data = chooseCatastrophesWithConfig(mode((String) p[0])
                    + "[catastrophes_timing.symphony_of_ruin]\nsymphonyCooldown = 50000\n");
            assertEquals(p[1], data.getSymphonyCooldown(), p[0] + " symphony");
            assertEquals(p[2], data.getCatastropheManager().getNetherInvasionTimer(), p[0] + " nether invasion");
            int quake = data.getEarthquakeCooldown();
            assertTrue(quake >= (int) p[3] && quake < (int) p[4], p[0] + " earthquake cooldown " + quake);
        }
    }

    @Test
    void customReadsTheFileAndOutOfRangeValuesFallBackToDefaults() throws IOException {
        WorldCardData data = chooseCatastrophesWithConfig(mode("CUSTOM")
                + "[catastrophes_timing.symphony_of_ruin]\nsymphonyCooldown = 50000\n"
                + "[catastrophes_timing.nether_invasion]\ninvasionTimer = 20\n"          // below 200
                + "[catastrophes_timing.earthquake]\ncooldownMin = 30000\ncooldownMax = 6000\n");
        assertEquals(50000, data.getSymphonyCooldown());
        assertEquals(1800, data.getCatastropheManager().getNetherInvasionTimer());
        // A min above the max (each in range) is kept; the roll then always gives the min.
        assertEquals(30000, data.getEarthquakeCooldown());

        // An unknown mode falls back to STANDARD.
        data = chooseCatastrophesWithConfig(mode("INSANE"));
        assertEquals(240000, data.getSymphonyCooldown());
    }
}
