// Stand-in for NeoForge 21.1 (not the real game): what a payload handler gets: the receiving side's player and its work queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player of the receiving side: the ServerPlayer on the server, the LocalPlayer on the client. */
    Player player();

    /** Runs the task on the receiving side's main thread (handlers already run there in the stand-in). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
