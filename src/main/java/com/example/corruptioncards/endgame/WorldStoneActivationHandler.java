/*
 * Turns a right-clicked echo shard tagged IsSingularityShard into the switch that starts Nightmare
 * Mode for the world. The handler runs on the server only. It reads the shard's custom data and
 * checks the persisted WorldCardData, refusing if Nightmare Mode is already on. Otherwise it
 * resets the card and singularity state, pushes a SyncSingularityPacket to every online player,
 * plays sounds and broadcasts chat notices, then consumes one shard.
 */
package com.example.corruptioncards.endgame;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.network.SyncSingularityPacket;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "corruptioncards")
public class WorldStoneActivationHandler {

    /**
     * Fires on both logical sides for every right-clicked item, so each gate below must fail fast
     * for ordinary items.
     */
    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.RightClickItem event) {
        // The client copy of the event stops here, so world state and broadcasts change only on
        // the server.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        
        if (event.getItemStack().is(Items.ECHO_SHARD)) {
            CustomData data = event.getItemStack().get(DataComponents.CUSTOM_DATA);
            // A plain echo shard has no custom data and is ignored.
            if (data == null) return;
            
            CompoundTag tag = data.copyTag();
            // getBoolean yields false when the key is absent, so only shards carrying the flag set
            // to true go on.
            if (tag.getBoolean("IsSingularityShard")) {
                WorldCardData worldData = WorldCardData.get(serverLevel);
                
                // Repeat activation is refused without consuming the shard, though the event is
                // still cancelled so nothing else handles the click.
                if (worldData.isNightmareMode()) {
                    event.getEntity().sendSystemMessage(Component.literal("§cThe world is already consumed by the Nightmare..."));
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    return;
                }
                
                // Trigger Nightmare Mode
                worldData.getActivePermanentCards().clear();
                // The broadcast rules scale monsters per active permanent card, so emptying the
                // list starts Nightmare Mode at zero scaling.
                worldData.setNightmareMode(true);
                worldData.setSingularityTriggered(false);
                worldData.setSpawnedTitan(false);
                
                // Tell every client the singularity is no longer active
                for (ServerPlayer sp : serverLevel.getServer().getPlayerList().getPlayers()) {
                    // Sent to all online players, not just the user, so every client drops its
                    // singularity state together.
                    PacketDistributor.sendToPlayer(sp, 
                        new SyncSingularityPacket(false));
                }
                
                // Massive effects and alerts
                serverLevel.playSound(null, event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(),
                        SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 1.0f, 0.5f);
                // A null player argument means no one is excluded, so the user hears both sounds
                // too.
                serverLevel.playSound(null, event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(),
                        SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 0.7f, 0.6f);
                        
                serverLevel.getServer().getPlayerList().broadcastSystemMessage(
                    Component.literal("§4§lNIGHTMARE »§e " + event.getEntity().getName().getString() + " §cshattered the Singularity Core! §7The world plunges into eternal darkness."), false
                );
                
                serverLevel.getServer().getPlayerList().broadcastSystemMessage(
                    Component.literal("§cMode Rules » §7Monsters now grow deadlier for §eeach active permanent card §7(scaling stats & Elite Champions)! Loot, XP, and Anvil Limits (§a+2 over-enchanting§7) are boosted."), false
                );
                
                // Consumed only on the successful path, after all state changes and messages.
                event.getItemStack().shrink(1);
                event.setCancellationResult(InteractionResult.SUCCESS);
                // Cancelling with a SUCCESS result reports the click as handled and stops further
                // handling of this use.
                event.setCanceled(true);
            }
        }
    }
}
