// Stand-in for Minecraft 1.21.1 (not the real game): the server with its three levels, players and tick loop.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private int tickCount;

    // Overworld data lives in <worldDir>/data, the others in <worldDir>/<dimension path>/data; each level's clock
    // (day time and game time) in <worldDir>/level.dat, read back here.
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data")));
        // The nether and end data folders are named after the dimension path here, while the game
        // keeps them under DIM-1 and DIM1.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve(Level.NETHER.location().getPath()).resolve("data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldDir.resolve(Level.END.location().getPath()).resolve("data")));
        Path levelDat = worldDir.resolve("level.dat");
        if (!Files.exists(levelDat)) return;
        try {
            CompoundTag clocks = NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap());
            // Each level reads its own day and game time from its own entry, and saveAll writes
            // one per level, whereas in the game the nether and end share the overworld's clock.
            for (ServerLevel level : levels.values()) {
                CompoundTag clock = clocks.getCompound(level.dimension().location().toString());
                level.setDayTime(clock.getLong("DayTime"));
                level.setGameTime(clock.getLong("Time"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + levelDat, e);
        }
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess registryAccess() { return RegistryAccess.builtIn(); }
    public int getTickCount() { return tickCount; }

    // ServerTickEvent.Pre, every level's tick, then ServerTickEvent.Post.
    public void tick() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    // Writes the dirty SavedData and the clock of every level.
    public void saveAll() {
        CompoundTag clocks = new CompoundTag();
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
            CompoundTag clock = new CompoundTag();
            clock.putLong("DayTime", level.getDayTime());
            clock.putLong("Time", level.getGameTime());
            clocks.put(level.dimension().location().toString(), clock);
        }
        try {
            Files.createDirectories(worldDir);
            NbtIo.writeCompressed(clocks, worldDir.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save the level clocks", e);
        }
    }
}
