// Stand-in for NeoForge 21.1 (not the real game): sends payloads between the server and the client through their codecs.
package net.neoforged.neoforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.fml.loading.StandInGame;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Each payload is encoded with its registered codec into a buffer and decoded again right away (so codec errors
 * show at the send site); the decoded copy is handled by the receiving side on its next tick (see StandInGame).
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandInGame game = StandInGame.running();
        game.sendToClient(player, payload, NetworkRegistry.get(payload, NetworkRegistry.Direction.TO_CLIENT));
        for (CustomPacketPayload p : payloads) {
            game.sendToClient(player, p, NetworkRegistry.get(p, NetworkRegistry.Direction.TO_CLIENT));
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandInGame game = StandInGame.running();
        for (ServerPlayer player : game.server.getPlayerList().getPlayers()) {
            sendToPlayer(player, payload, payloads);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandInGame game = StandInGame.running();
        game.sendToServer(payload, NetworkRegistry.get(payload, NetworkRegistry.Direction.TO_SERVER));
        for (CustomPacketPayload p : payloads) {
            game.sendToServer(p, NetworkRegistry.get(p, NetworkRegistry.Direction.TO_SERVER));
        }
    }
}
