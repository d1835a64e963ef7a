// Stand-in for Minecraft 1.21.1 (not the real game): an in-memory world (block map, entities, time, biome).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    /**
     * Fixed for every dimension. In the game, the Nether and the End span only 0 to 256.
     */
    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    public final List<RecordedSound> sounds = new ArrayList<>();
    public final List<RecordedParticle> particles = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    // Blocks by column (x, z) then y; a missing entry is air.
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected final List<Player> playerList = new ArrayList<>();
    private Holder<Biome> biome = Biomes.holder(Biomes.PLAINS);
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return isClientSide; }
    /**
     * Always null here, unlike a real server-side level, which returns its server.
     */
    public MinecraftServer getServer() { return null; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    public RegistryAccess registryAccess() { return RegistryAccess.builtIn(); }
    public DamageSources damageSources() { return new DamageSources(registryAccess()); }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(dayTime); }

    /**
     * One biome serves the whole level, whatever the position, unlike the game, where the biome
     * varies by position.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }

    // ---- blocks ----

    public int getMinBuildHeight() { return MIN_BUILD_HEIGHT; }
    public int getMaxBuildHeight() { return MAX_BUILD_HEIGHT; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
    public boolean isOutsideBuildHeight(int y) { return y < MIN_BUILD_HEIGHT || y >= MAX_BUILD_HEIGHT; }
    // Every chunk of the stand-in is always loaded.
    public boolean isLoaded(BlockPos pos) { return true; }

    private static long columnKey(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        TreeMap<Integer, BlockState> column = columns.get(columnKey(pos.getX(), pos.getZ()));
        BlockState state = column == null ? null : column.get(pos.getY());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    // Returns false when the position is outside the world or already holds this state.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        long key = columnKey(pos.getX(), pos.getZ());
        TreeMap<Integer, BlockState> column = columns.computeIfAbsent(key, k -> new TreeMap<>());
        BlockState old = column.get(pos.getY());
        if (old == null) old = Blocks.AIR.defaultBlockState();
        if (old.equals(state)) return false;
        if (state.isAir()) {
            column.remove(pos.getY());
            if (column.isEmpty()) columns.remove(key);
        } else {
            column.put(pos.getY(), state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Always leaves air. The game leaves the position's fluid behind instead, so removing a
     * waterlogged block there leaves water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Drops one item of the block itself and ignores the breaker. The game rolls the block's
        // loot table, plays the break effect and leaves the fluid's block in place rather than
        // air.
        if (dropBlock && state.getFluidState().isEmpty()) Block.popResource(this, pos, new ItemStack(state.getBlock()));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    // One above the highest block of the column the heightmap counts, or the bottom of the world.
    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> column = columns.get(columnKey(x, z));
        if (column != null) {
            for (Map.Entry<Integer, BlockState> e : column.headMap(MAX_BUILD_HEIGHT, false).descendingMap().entrySet()) {
                if (e.getKey() < MIN_BUILD_HEIGHT) break;
                if (type.isOpaque().test(e.getValue())) return e.getKey() + 1;
            }
        }
        return MIN_BUILD_HEIGHT;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    // True when every block from pos up lets sky light straight through.
    public boolean canSeeSky(BlockPos pos) {
        TreeMap<Integer, BlockState> column = columns.get(columnKey(pos.getX(), pos.getZ()));
        if (column == null) return true;
        for (Map.Entry<Integer, BlockState> e : column.tailMap(pos.getY(), true).entrySet()) {
            if (!e.getValue().propagatesSkylightDown(this, new BlockPos(pos.getX(), e.getKey(), pos.getZ()))) return false;
        }
        return true;
    }

    // Walks the blocks the segment passes through, in order, and stops at the first the context counts.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        Direction missDir = nearestDirection(dx, dy, dz);
        BlockPos start = new BlockPos(x, y, z);
        if (context.hits(getBlockState(start))) return new BlockHitResult(from, missDir.getOpposite(), start, true);
        if (dx == 0 && dy == 0 && dz == 0) return BlockHitResult.miss(to, missDir, BlockPos.containing(to.x, to.y, to.z));
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.x) : (from.x - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.y) : (from.y - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.z) : (from.z - z));
        while (true) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX; x += stepX; tMaxX += tDeltaX; face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY; y += stepY; tMaxY += tDeltaY; face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ; z += stepZ; tMaxZ += tDeltaZ; face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) break;
            BlockPos pos = new BlockPos(x, y, z);
            if (context.hits(getBlockState(pos))) {
                return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, pos, false);
            }
        }
        return BlockHitResult.miss(to, missDir, BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction nearestDirection(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return dy >= 0 ? Direction.UP : Direction.DOWN;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- explosions ----

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    // Posts ExplosionEvent.Start (cancellable); otherwise collects, posts Detonate, hurts entities and clears blocks.
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction.blockInteraction());
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return explosion;
        explosion.explode();
        explosion.finalizeExplosion(true);
        playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4.0F, 0.7F);
        particles.add(new RecordedParticle(radius >= 2.0F ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION,
                x, y, z, 1, 0, 0, 0, 0, null));
        return explosion;
    }

    public enum ExplosionInteraction {
        /**
         * The mapping is fixed per constant here. In the game it is picked from game rules
         * (mobGriefing and the explosion drop-decay rules), so there MOB can keep blocks.
         */
        NONE(Explosion.BlockInteraction.KEEP),
        BLOCK(Explosion.BlockInteraction.DESTROY),
        MOB(Explosion.BlockInteraction.DESTROY),
        TNT(Explosion.BlockInteraction.DESTROY_WITH_DECAY),
        TRIGGER(Explosion.BlockInteraction.TRIGGER_BLOCK);

        private final Explosion.BlockInteraction blockInteraction;

        ExplosionInteraction(Explosion.BlockInteraction blockInteraction) { this.blockInteraction = blockInteraction; }

        Explosion.BlockInteraction blockInteraction() { return blockInteraction; }
    }

    // ---- entities ----

    // Sets the entity's level and posts EntityJoinLevelEvent; a cancelled event keeps the entity out.
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getUUID())) return false;
        entity.setLevelInternal(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getUUID(), entity);
        if (entity instanceof Player player) playerList.add(player);
        return true;
    }

    // Called by Entity.remove / discard.
    public void removeEntityFromWorld(Entity entity) {
        if (entities.get(entity.getUUID()) == entity) entities.remove(entity.getUUID());
        playerList.remove(entity);
    }

    public List<? extends Player> players() { return List.copyOf(playerList); }

    public Entity getEntity(UUID uuid) { return entities.get(uuid); }

    public Entity getEntity(int id) {
        for (Entity e : entities.values()) if (e.getId() == id) return e;
        return null;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : playerList) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area) {
        return getEntitiesOfClass(clazz, area, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values())) {
            if (!clazz.isInstance(e) || e.isRemoved() || !e.getBoundingBox().intersects(area)) continue;
            T t = clazz.cast(e);
            if (filter.test(t)) result.add(t);
        }
        return result;
    }

    public List<Entity> getEntities(Entity except, AABB area) { return getEntities(except, area, e -> true); }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values())) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) result.add(e);
        }
        return result;
    }

    public <T extends LivingEntity> T getNearestEntity(Class<? extends T> clazz, TargetingConditions conditions, LivingEntity source,
                                                        double x, double y, double z, AABB area) {
        T best = null;
        double bestDist = Double.MAX_VALUE;
        for (T e : getEntitiesOfClass(clazz, area, c -> true)) {
            if (!conditions.test(source, e)) continue;
            double d = e.distanceToSqr(x, y, z);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, e -> e != entity);
    }

    // A negative maxDistance means no limit.
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Player p : playerList) {
            if (p.isRemoved() || !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    // ---- sounds and particles ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Records the sound instead of sending it to nearby players as the game does. Nothing
        // plays, and the list keeps growing until a caller clears it.
        sounds.add(new RecordedSound(x, y, z, sound, source, volume, pitch, except));
    }

    public void playSeededSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, long seed) {
        // The seed is dropped here. In the game it chooses the sound's variant.
        playSound(except, x, y, z, sound, source, volume, pitch);
    }

    public void playSeededSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    // ---- ticking ----

    // Advances time, then ticks every entity (EntityTickEvent) and player (PlayerTickEvent too); removed ones drop out.
    public void tick() {
        gameTime++;
        // Time always advances here. A real server level moves dayTime only while the
        // daylight-cycle rule is on, and it also ticks weather, blocks and chunks, none of which
        // happens here.
        dayTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved() || entity.level() != this) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
                player.tick();
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            } else {
                entity.tick();
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.values().removeIf(Entity::isRemoved);
        playerList.removeIf(Entity::isRemoved);
    }
}
