// Stand-in for Minecraft 1.21.1 (not the real game): base entity with position, motion, simple physics and data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    protected Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final CompoundTag persistentData = new CompoundTag();
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;
    private boolean invulnerable;
    private boolean glowingTag;
    private boolean noGravity;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean onGround;

    public int tickCount;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public int invulnerableTime;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevelInternal(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return level.getRandom(); }

    // ---- position and motion ----
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    /** The block the entity stands on: the one 0.2 below its feet. */
    public BlockPos getOnPos() { return BlockPos.containing(x, y - 0.2, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public void moveTo(Vec3 pos) { setPos(pos); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); fallDistance = 0; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 add) { this.deltaMovement = deltaMovement.add(add); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public AABB getBoundingBox() {
        double hw = getBbWidth() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + getBbHeight(), z + hw);
    }
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.getX(), other.getY(), other.getZ()); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- state ----
    public CompoundTag getPersistentData() { return persistentData; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean hasGlowingTag() { return glowingTag; }
    public void setGlowingTag(boolean glowing) { this.glowingTag = glowing; }
    public boolean isCurrentlyGlowing() { return glowingTag; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }
    public boolean isSpectator() { return false; }
    /**
     * Tests only the fluid in the block at the entity's position; the game tracks water contact
     * over the whole bounding box each tick.
     */
    public boolean isInWater() {
        return level.getFluidState(blockPosition()).is(Fluids.WATER) || level.getFluidState(blockPosition()).is(Fluids.FLOWING_WATER);
    }
    public boolean isUnderWater() {
        BlockPos eye = BlockPos.containing(x, getEyeY(), z);
        return level.getFluidState(eye).is(Fluids.WATER) || level.getFluidState(eye).is(Fluids.FLOWING_WATER);
    }

    // ---- life cycle ----
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.removeEntityFromWorld(this);
    }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }

    /** One game tick: counters, fire, then motion with gravity, simple block collision and drag. */
    public void tick() {
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        // Burning only counts down here and never deals damage; the game's base tick hurts a
        // burning entity every 20 ticks and makes fire-immune ones burn out four ticks at a time.
        if (remainingFireTicks > 0) remainingFireTicks--;
        // The game's Entity.tick does not move the entity; subclasses call move(MoverType, Vec3),
        // which clips the bounding box against block collision shapes, unlike the single-block
        // tests in move below.
        move();
        if (level != null && y < level.getMinBuildHeight() - 64) discard();
    }

    /**
     * In the game the base entity has no gravity and subclasses set their own, with living
     * entities taking 0.08 through the gravity attribute; here every entity uses 0.04.
     */
    protected double getGravity() { return 0.04; }
    protected float getAirDrag() { return 0.98f; }
    protected boolean movesOnTick() { return true; }

    protected void move() {
        if (!movesOnTick() || level == null) return;
        Vec3 m = deltaMovement;
        double nx = x + m.x, ny = y + m.y, nz = z + m.z;
        horizontalCollision = false;
        verticalCollision = false;
        if (m.x != 0 || m.z != 0) {
            BlockPos feet = BlockPos.containing(nx, ny + 0.01, nz);
            if (blocks(feet) || (getBbHeight() > 1.0f && blocks(feet.above()))) {
                nx = x; nz = z; horizontalCollision = true;
                m = new Vec3(0, m.y, 0);
            }
        }
        boolean grounded = false;
        if (m.y <= 0) {
            int top = (int) Math.floor(y - 0.01);
            int bottom = (int) Math.floor(m.y == 0 ? y - 0.01 : ny);
            for (int by = top; by >= bottom; by--) {
                if (blocks(BlockPos.containing(nx, by, nz))) {
                    ny = by + 1;
                    grounded = true;
                    verticalCollision = true;
                    m = new Vec3(m.x, 0, m.z);
                    break;
                }
            }
        } else if (blocks(BlockPos.containing(nx, ny + getBbHeight(), nz))) {
            ny = y; verticalCollision = true;
            m = new Vec3(m.x, 0, m.z);
        }
        if (grounded) fallDistance = 0;
        else if (m.y < 0) fallDistance -= (float) m.y;
        onGround = grounded;
        setPos(nx, ny, nz);
        double gy = noGravity || grounded ? m.y : m.y - getGravity();
        float drag = getAirDrag();
        double friction = grounded ? drag * 0.6 : drag;
        deltaMovement = new Vec3(m.x * friction, gy * 0.98, m.z * friction);
        if (Math.abs(deltaMovement.x) < 0.003 && Math.abs(deltaMovement.y) < 0.003 && Math.abs(deltaMovement.z) < 0.003) {
            deltaMovement = Vec3.ZERO;
        }
    }

    private boolean blocks(BlockPos pos) {
        return level.getBlockState(pos).blocksMotion();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at " + x + "," + y + "," + z + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;

        public boolean shouldDestroy() { return this == KILLED || this == DISCARDED; }
    }
}
