package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.manager.CatastropheManager;
import com.example.corruptioncards.config.ModConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Permanent card, once per world: a timer runs down, then a lit nether portal tears open on the
 * surface near a random player and a first wave of piglins and zombified piglins pours out.
 */
public class NetherInvasionEffect {

    public static final String CARD_ID = "nether_invasion";
    /** The second warning comes this many ticks (10 seconds) before the portal opens. */
    private static final int FINAL_WARNING_TICKS = 200;

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;
        CatastropheManager catastrophes = data.getCatastropheManager();
        if (catastrophes.isNetherPortalOpened()) return;

        int timer = catastrophes.getNetherInvasionTimer();
        if (timer > 0) {
            if (timer == ModConfig.INSTANCE.getNetherInvasionTimer()) {
                warn(level, "The ground grows hot. Something beyond the veil has noticed this world...");
            } else if (timer == FINAL_WARNING_TICKS) {
                warn(level, "The veil is tearing! The Nether is about to break through!");
            }
            catastrophes.setNetherInvasionTimer(timer - 1);
            data.setDirty();
            return;
        }
        // The timer stays at zero until a player is here to be invaded.
        if (level.players().isEmpty()) return;

        ServerPlayer target = level.players().get(level.random.nextInt(level.players().size()));
        openPortal(level, target);
        catastrophes.setNetherPortalOpened(true);
        data.setDirty();
    }

    private static void warn(ServerLevel level, String text) {
        for (ServerPlayer player : level.players()) {
            player.sendSystemMessage(Component.literal(text).withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Builds a 4 wide, 5 high obsidian frame along the X axis 8 to 14 blocks from the player, its
     * bottom row set into the ground, fills the 2 by 3 inside with portal blocks, and spawns 4 to 6
     * nether mobs just in front of or behind it, all hunting that player.
     */
    private static void openPortal(ServerLevel level, ServerPlayer target) {
        double angle = level.random.nextDouble() * Math.PI * 2;
        double distance = 8.0 + level.random.nextDouble() * 6.0;
        int baseX = (int) Math.floor(target.getX() + Math.cos(angle) * distance);
        int baseZ = (int) Math.floor(target.getZ() + Math.sin(angle) * distance);
        int baseY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, baseX + 1, baseZ) - 1;

        // Frame first, so the portal blocks are placed inside a complete frame.
        for (int dx = 0; dx <= 3; dx++) {
            for (int dy = 0; dy <= 4; dy++) {
                if (dx == 0 || dx == 3 || dy == 0 || dy == 4) {
                    level.setBlock(new BlockPos(baseX + dx, baseY + dy, baseZ), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        for (int dx = 1; dx <= 2; dx++) {
            for (int dy = 1; dy <= 3; dy++) {
                // No neighbour updates, as a lit portal is filled in one go.
                level.setBlock(new BlockPos(baseX + dx, baseY + dy, baseZ), Blocks.NETHER_PORTAL.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }

        double centerX = baseX + 2.0;
        double centerY = baseY + 2.5;
        double centerZ = baseZ + 0.5;
        level.playSound(null, centerX, centerY, centerZ, SoundEvents.PORTAL_TRIGGER, SoundSource.HOSTILE, 3.0f, 0.6f);
        level.sendParticles(ParticleTypes.PORTAL, centerX, centerY, centerZ, 80, 1.0, 1.5, 0.5, 0.3);
        level.sendParticles(ParticleTypes.FLAME, centerX, centerY, centerZ, 30, 1.0, 1.5, 0.5, 0.05);

        int count = 4 + level.random.nextInt(3);
        for (int i = 0; i < count; i++) {
            EntityType<?> type = level.random.nextInt(2) == 0 ? EntityType.ZOMBIFIED_PIGLIN : EntityType.PIGLIN;
            Entity entity = type.create(level);
            if (!(entity instanceof Mob mob)) continue;
            int x = baseX + 1 + level.random.nextInt(2);
            int z = level.random.nextInt(2) == 0 ? baseZ + 1 : baseZ - 1;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            mob.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360f, 0f);
            EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(new BlockPos(x, y, z)), MobSpawnType.EVENT, null);
            if (mob instanceof AbstractPiglin piglin) {
                // Invaders do not turn into zombified piglins in the overworld.
                piglin.setImmuneToZombification(true);
            }
            mob.setPersistenceRequired();
            level.addFreshEntity(mob);
            mob.setTarget(target);
        }

        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("🔥 The Nether has broken into the Overworld near " + target.getName().getString() + "! 🔥")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
    }
}
