/*
 * Runs a recurring hunt for the "the_hunt" permanent card from the overworld tick, with its timers
 * and flying webs stored in WorldCardData. Each tick moves the flying webs, then counts down
 * either the running hunt or the cooldown before the next one. When the cooldown reaches zero, a
 * 12000-tick hunt starts. During a hunt, every 10 ticks, monsters near players are aimed at them
 * and sped up. Zombies dig or pillar, creepers ignite behind walls, and spiders queue webs that
 * tickFlyingWebs then moves. Per-spider spit cooldowns sit in a static map that is cleared when
 * the hunt ends or the card is inactive.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.config.ModConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class TheHuntEffect {
    public static final String CARD_ID = "the_hunt";

    /**
     * Tick-based spit cooldown per spider UUID. It drops by 10 per call because spitting is
     * checked only every 10 ticks. It is static, so it is shared by all levels and is not saved
     * with the world data.
     */
    private static final Map<UUID, Integer> SPIDER_COOLDOWNS = new HashMap<>();
    
    public static void tick(ServerLevel level, WorldCardData data) {
        // Overworld only, so the shared counters move once per tick.
        if (level.dimension() != Level.OVERWORLD) return;
        // With the card inactive, only the spider cooldowns are cleared. The hunt duration and
        // cooldown in data stay as they are, so the countdown continues from there if the card
        // becomes active again.
        if (!data.getActivePermanentCards().contains(CARD_ID)) {
            if (!SPIDER_COOLDOWNS.isEmpty()) {
                SPIDER_COOLDOWNS.clear();
            }
            return;
        }

        // 吐网逻辑每tick都运行，不受猎杀计时器限制
        tickFlyingWebs(level, data);


        int duration = data.getHuntDuration();
        if (duration > 0) {
            data.setHuntDuration(duration - 1);
            // duration is the value before the decrement, so the effect runs on 12000, 11990, and
            // so on down to 10. That includes the first tick of every hunt.
            if (duration % 10 == 0) {
                applyTheHuntEffect(level, data);
            }
            // This is the last hunt tick, where 1 becomes 0. The next cooldown is drawn from [min,
            // max). For example, min 6000 and max 9000 give 6000 plus nextInt(3000), which is 6000
            // to 8999. Math.max(1, ...) keeps the bound positive when max is not above min, and
            // then the result is exactly min.
            if ((duration - 1) == 0) {
                int min = ModConfig.INSTANCE.getHuntMin(), max = ModConfig.INSTANCE.getHuntMax();
                data.setHuntCooldown(min + level.random.nextInt(Math.max(1, max - min)));
                SPIDER_COOLDOWNS.clear();
                level.getServer().getPlayerList().broadcastSystemMessage(Component.literal("§2The monsters have lost your scent... for now."), false);
            }
        } else {
            int cooldown = data.getHuntCooldown();
            if (cooldown > 0) {
                data.setHuntCooldown(cooldown - 1);
            } else {
                // The duration is set even with nobody in the overworld; startTheHunt then only
                // skips the announcement.
                data.setHuntDuration(12000);
                startTheHunt(level);
            }
        }
    }

    /**
     * Moves each web one velocity step per tick until its life runs out, it hits a block, or it
     * reaches a player. Removing through the iterator keeps the loop valid, and each removal marks
     * the data dirty so the shortened list is saved.
     */
    private static void tickFlyingWebs(ServerLevel level, WorldCardData data) {
        List<WorldCardData.FlyingWeb> webs = data.getFlyingWebs();
        if (webs.isEmpty()) return;

        Iterator<WorldCardData.FlyingWeb> iterator = webs.iterator();
        while (iterator.hasNext()) {
            WorldCardData.FlyingWeb web = iterator.next();
            
            // --- 更新并检查寿命 ---
            web.life--;
            if (web.life <= 0) {
                iterator.remove();
                data.setDirty();
                continue; // 寿命耗尽，移除并跳过后续处理
            }

            Vec3 nextPos = web.pos.add(web.velocity);
            // The step is ray-traced against block collision shapes only, with fluids ignored.
            // Water and shapeless plants therefore do not stop a web.
            ClipContext context = new ClipContext(web.pos, nextPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty());
            BlockHitResult result = level.clip(context);
            
            if (result.getType() == HitResult.Type.BLOCK) {
                // The cobweb goes on the open side of the struck face, not inside the block that
                // was hit. It is placed only if that spot is air or replaceable, but the web is
                // removed either way.
                BlockPos hitPos = result.getBlockPos().relative(result.getDirection());
                if (level.isEmptyBlock(hitPos) || level.getBlockState(hitPos).canBeReplaced()) {
                    level.setBlock(hitPos, Blocks.COBWEB.defaultBlockState(), Block.UPDATE_ALL);
                }
                iterator.remove();
                data.setDirty();
                continue;
            }
            
            boolean hitPlayer = false;
            for (ServerPlayer player : level.players()) {
                // Only the end point of the step is tested against the player box grown by 0.5 on
                // each side. The first matching player takes the hit, and the loop stops there.
                if (player.getBoundingBox().inflate(0.5).contains(nextPos)) {
                    BlockPos playerPos = BlockPos.containing(nextPos);
                    if (level.isEmptyBlock(playerPos) || level.getBlockState(playerPos).canBeReplaced()) {
                        level.setBlock(playerPos, Blocks.COBWEB.defaultBlockState(), Block.UPDATE_ALL);
                    }
                    // Slowness with amplifier 3 for 60 ticks.
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 3, false, true));
                    player.sendSystemMessage(Component.literal("§5You've been caught in a web!").withStyle(ChatFormatting.DARK_PURPLE), true);
                    hitPlayer = true;
                    break;
                }
            }
            if (hitPlayer) {
                iterator.remove();
                data.setDirty();
            } else {
                web.pos = nextPos;
                level.sendParticles(ParticleTypes.SPIT, web.pos.x, web.pos.y, web.pos.z, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * The processed set makes each monster act once per call even when it lies within 64 blocks of
     * several players. It is handled for the first of those players in level.players() order, and
     * it is retargeted only if it has no living target. The 30-tick speed effect outlasts the
     * 10-tick gap between calls, so the boost does not lapse during a hunt.
     */
    private static void applyTheHuntEffect(ServerLevel level, WorldCardData data) {
        Set<Monster> processed = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            AABB area = player.getBoundingBox().inflate(64);
            for (Monster monster : level.getEntitiesOfClass(Monster.class, area)) {
                if (processed.add(monster)) {
                    if (monster.getTarget() == null || !monster.getTarget().isAlive()) {
                        monster.setTarget(player);
                    }
                    monster.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 30, 0, false, false));

                    // The special behaviours run only when this player is the monster's target. A
                    // monster that keeps chasing something else only gets the speed boost.
                    if (monster instanceof Zombie zombie && zombie.getTarget() == player) {
                        handleZombieBehavior(level, zombie, player);
                    }
                    if (monster instanceof Creeper creeper && creeper.getTarget() == player) {
                        handleCreeperWallBreaching(creeper, player);
                    }
                    // CaveSpider is a subclass of Spider, so it is excluded explicitly.
                    if (monster instanceof Spider spider && !(monster instanceof CaveSpider) && spider.getTarget() == player) {
                        handleSpiderWebSpitting(level, data, spider, player);
                    }
                }
            }
        }
    }

    private static void handleCreeperWallBreaching(Creeper creeper, ServerPlayer player) {
        // The creeper is ignited only within 4.5 blocks (20.25 squared) and only without line of
        // sight, meaning the player is behind blocks. A creeper that is already ignited is left
        // alone.
        if (creeper.isIgnited()) return;
        double closeRangeSqr = 4.5 * 4.5;
        if (creeper.distanceToSqr(player) <= closeRangeSqr) {
            if (!creeper.getSensing().hasLineOfSight(player)) {
                creeper.ignite();
            }
        }
    }

    private static void handleSpiderWebSpitting(ServerLevel level, WorldCardData data, Spider spider, ServerPlayer player) {
        UUID spiderId = spider.getUUID();
        // A positive cooldown is lowered by 10 and the call ends. For example, 135 skips calls at
        // 135, 125, and so on down to 5, and the spider can spit on the next call.
        int cooldown = SPIDER_COOLDOWNS.getOrDefault(spiderId, 0);
        if (cooldown > 0) {
            SPIDER_COOLDOWNS.put(spiderId, cooldown - 10);
            return;
        }

        double distSqr = spider.distanceToSqr(player);
        double minRangeSqr = 2.0 * 2.0;
        double maxRangeSqr = 15.0 * 15.0;
        
        // The spider spits only at a distance of 2 to 15 blocks, compared squared as 4 and 225.
        if (distSqr < minRangeSqr || distSqr > maxRangeSqr) return;

        if (data.getFlyingWebs() != null) {
            level.playSound(null, spider.blockPosition(), SoundEvents.LLAMA_SPIT, SoundSource.HOSTILE, 1.0F, 0.7F);
            Vec3 eyePos = spider.getEyePosition();
            Vec3 targetPos = player.getEyePosition();
            Vec3 direction = targetPos.subtract(eyePos).normalize();
            Vec3 velocity = direction.scale(0.85);
            // The web starts at the spider's eyes and moves 0.85 blocks per tick straight at the
            // player's eyes.
            data.getFlyingWebs().add(new WorldCardData.FlyingWeb(eyePos, velocity));
            data.setDirty();
            // A new cooldown of 100 to 180 ticks is set only after a web is actually queued. A
            // spider that is out of range tries again on the next call.
            SPIDER_COOLDOWNS.put(spiderId, 100 + level.random.nextInt(81));
        }
    }

    /**
     * Blocks filling the zombie's own feet or head space are broken first, one per call. After
     * that the height difference chooses the action: a player more than 1.5 above makes it pillar
     * or clear overhead, one more than 1.5 below makes it break the block it stands on, and
     * otherwise it digs sideways toward the player.
     */
    private static void handleZombieBehavior(ServerLevel level, Zombie zombie, ServerPlayer player) {
        // The block above the one it stands on, so a slab or soul sand underfoot is not taken for
        // its feet block.
        BlockPos zombiePos = zombie.getOnPos().above();

        if (isSolidBlock(level, zombiePos)) { tryBreakBlock(level, zombiePos); return; }
        if (isSolidBlock(level, zombiePos.above())) { tryBreakBlock(level, zombiePos.above()); return; }

        double yDiff = player.getY() - zombie.getY();

        if (yDiff > 1.5) {
            BlockPos abovePos1 = zombiePos.above(1);
            BlockPos abovePos2 = zombiePos.above(2);
            if (!isSolidBlock(level, abovePos1) && !isSolidBlock(level, abovePos2)) {
                 handleZombiePillaring(level, zombie);
            } else {
                // The || short-circuits, so at most one block is broken per call.
                if (tryBreakBlock(level, abovePos1) || tryBreakBlock(level, abovePos2)) playDigSound(level, zombiePos);
            }
        } else if (yDiff < -1.5) {
            // zombiePos.below() is the block the zombie stands on, so breaking it drops the zombie
            // toward the player.
            if(tryBreakBlock(level, zombiePos.below())) playDigSound(level, zombiePos);
        } else {
            handleZombieDigging(level, zombie, player);
        }
    }

    private static void handleZombiePillaring(ServerLevel level, Zombie zombie) {
        BlockPos feetPos = zombie.getOnPos().above();
        BlockPos groundPos = feetPos.below();

        // ======================= 方块搭高判定 =======================
        // 条件：当前位置是空气，且（脚下不是空气 或 脚下方块有碰撞体积）
        boolean canPillar = level.isEmptyBlock(feetPos) && 
                            (!level.isEmptyBlock(groundPos) || !level.getBlockState(groundPos).getCollisionShape(level, groundPos).isEmpty());

        if (canPillar) {
            // Gravel fills the feet block and the upward push of 0.45 lifts the zombie onto it.
            // hasImpulse flags the changed motion.
            level.setBlock(feetPos, Blocks.GRAVEL.defaultBlockState(), Block.UPDATE_ALL);
            zombie.setDeltaMovement(zombie.getDeltaMovement().x, 0.45, zombie.getDeltaMovement().z);
            zombie.hasImpulse = true;
            level.playSound(null, feetPos, SoundEvents.GRAVEL_PLACE, SoundSource.HOSTILE, 1.0F, 0.8F);
            level.sendParticles(ParticleTypes.DUST_PLUME, feetPos.getX() + 0.5, feetPos.getY(), feetPos.getZ() + 0.5, 5, 0.2, 0.1, 0.2, 0.05);
        }
    }

    private static void handleZombieDigging(ServerLevel level, Zombie zombie, ServerPlayer player) {
        // The direction is flattened to horizontal before normalizing. The probe then sits 0.8
        // blocks ahead of the zombie at its feet height, and the block there or the one above it
        // is broken.
        Vec3 dir = player.position().subtract(zombie.position());
        dir = new Vec3(dir.x, 0, dir.z).normalize();
        BlockPos checkPos = BlockPos.containing(zombie.getX() + dir.x * 0.8, zombie.getOnPos().getY() + 1, zombie.getZ() + dir.z * 0.8);

        if (tryBreakBlock(level, checkPos) || tryBreakBlock(level, checkPos.above())) {
            playDigSound(level, checkPos);
            level.sendParticles(ParticleTypes.CRIT, checkPos.getX() + 0.5, checkPos.getY() + 0.5, checkPos.getZ() + 0.5, 8, 0.3, 0.3, 0.3, 0.1);
        }
    }

    private static void playDigSound(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 1.0F, 0.8F);
    }

    private static boolean isSolidBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A block with a block entity never counts as solid here, so such blocks never trigger
        // pillaring checks or self-clearing.
        return !state.isAir() && !state.getCollisionShape(level, pos).isEmpty() && !state.hasBlockEntity();
    }

    private static boolean tryBreakBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air, bedrock, obsidian and any block with a block entity are never broken.
        if (state.isAir() || state.is(Blocks.BEDROCK) || state.is(Blocks.OBSIDIAN) || state.hasBlockEntity()) {
            return false;
        }

        float hardness = state.getDestroySpeed(level, pos);
        // ======================= 硬度上限为20 =======================
        if (hardness < 0 || hardness > 20.0f) { 
            return false;
        }

        // The block is destroyed with no drops.
        level.destroyBlock(pos, false);
        return true;
    }

    private static void startTheHunt(ServerLevel level) {
        if (level.players().isEmpty()) return;
        // The message goes to every player on the server, but the sound and the 160-tick darkness
        // reach only players in this level.
        level.getServer().getPlayerList().broadcastSystemMessage(Component.literal("§4The corruption marks your scent. All monsters in the world now hunt you!"), false);
        for (ServerPlayer player : level.players()) {
            level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.WEATHER, 1.0f, 0.3f);
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 160, 0, false, false));
        }
    }
}
