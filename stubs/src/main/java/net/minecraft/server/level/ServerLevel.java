// Stand-in for Minecraft 1.21.1 (not the real game): the server side level of one dimension.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.RecordedParticle;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, registryAccess());
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> result = new ArrayList<>();
        for (Player p : playerList) if (p instanceof ServerPlayer sp) result.add(sp);
        return result;
    }

    // Adds a logging-in player (used by PlayerList.placeNewPlayer).
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        particles.add(new RecordedParticle(type, x, y, z, count, dx, dy, dz, speed, null));
        // Counts every player in the level, while the game counts only players within 32 blocks,
        // who receive a packet.
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        // longDistance is ignored and there is no distance check, while the game refuses players
        // beyond 32 blocks, or 512 with longDistance.
        if (player.level() != this) return false;
        particles.add(new RecordedParticle(type, x, y, z, count, dx, dy, dz, speed, player));
        return true;
    }
}
