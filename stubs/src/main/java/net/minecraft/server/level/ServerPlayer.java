// Stand-in for Minecraft 1.21.1 (not the real game): a server-side player that records its messages and drives player actions.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public record NotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();
    public final List<NotifySound> notifySounds = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;
    private int lastAnvilCost;
    private int lastAnvilMaterialCost;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public MinecraftServer getServer() { return server; }

    // ---- game mode ----
    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }
    public GameType getGameMode() { return gameMode; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    // ---- messages ----
    @Override public void sendSystemMessage(Component message) { chatMessages.add(message); }
    /** With the flag set the message is an overlay (action bar) message, as in the game. */
    public void sendSystemMessage(Component message, boolean overlay) { (overlay ? actionBarMessages : chatMessages).add(message); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }
    @Override public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(new NotifySound(sound, source, volume, pitch));
    }

    /** Brings a dead player back: full health, no effects, not burning. */
    public void respawn() {
        dead = false;
        removeAllEffects();
        clearFire();
        setHealth(getMaxHealth());
        setDeltaMovement(Vec3.ZERO);
    }

    // ---- player actions (each posts its event and applies the outcome) ----

    /** Mines a block: BlockEvent.BreakEvent; unless cancelled the block is destroyed (drops unless creative). */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state.isAir()) return false;
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, this));
        if (event.isCanceled()) return false;
        return level().destroyBlock(pos, !isCreative(), this);
    }

    /** Right-clicks a block face with the main hand: PlayerInteractEvent.RightClickBlock. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(this, InteractionHand.MAIN_HAND, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        return InteractionResult.PASS;
    }

    /** Uses the item held in the hand: PlayerInteractEvent.RightClickItem. */
    public InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        return InteractionResult.PASS;
    }

    /**
     * Enchants at a table: opens an enchantment menu with the item and the lapis stack, pays the lapis for the chosen
     * option (1..3, not in creative) and posts PlayerEnchantItemEvent. The item is expected to already carry the
     * enchantments the table rolled. The menu stays open as containerMenu.
     */
    public ItemStack enchantItem(ItemStack item, int levels, ItemStack lapis) {
        containerMenu = new EnchantmentMenu(0, item, lapis);
        if (!isCreative()) lapis.shrink(Math.min(levels, lapis.getCount()));
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(this, item));
        return item;
    }

    /** Combines two stacks in an anvil: AnvilUpdateEvent; returns the output (empty when there is none). */
    public ItemStack anvilCombine(ItemStack left, ItemStack right) {
        AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", 0L, this));
        lastAnvilCost = (int) event.getCost();
        lastAnvilMaterialCost = event.getMaterialCost();
        if (event.isCanceled()) return ItemStack.EMPTY;
        return event.getOutput();
    }
    public int getLastAnvilCost() { return lastAnvilCost; }
    public int getLastAnvilMaterialCost() { return lastAnvilMaterialCost; }

    /** A projectile hits a block: ProjectileImpactEvent; unless cancelled it stops there (is discarded). */
    public boolean projectileHitsBlock(Projectile projectile, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        ProjectileImpactEvent event = NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(projectile, hit));
        if (event.isCanceled()) return false;
        projectile.discard();
        return true;
    }

    /** A block change at pos notifies its neighbours: BlockEvent.NeighborNotifyEvent. */
    public boolean notifyNeighbor(BlockPos pos) {
        BlockEvent.NeighborNotifyEvent event = NeoForge.EVENT_BUS.post(
                new BlockEvent.NeighborNotifyEvent(level(), pos, level().getBlockState(pos), EnumSet.allOf(Direction.class), false));
        return !event.isCanceled();
    }
}
