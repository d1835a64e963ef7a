// Stand-in for Minecraft 1.21.1 (not the real game): one instance of damage (type, causing and direct entity).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * This stub has no localized death message and no check for scaling with difficulty, both of which
 * the game's DamageSource provides.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    private DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    /** The entity responsible (e.g. the shooter of an arrow). */
    public Entity getEntity() { return causingEntity; }

    /** The entity that actually hit (e.g. the arrow). */
    public Entity getDirectEntity() { return directEntity; }

    public boolean isDirect() { return causingEntity == directEntity; }

    public DamageType type() { return type.value(); }

    public Holder<DamageType> typeHolder() { return type; }

    public String getMsgId() { return type.value().msgId(); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.isCreative(); }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    /**
     * Unlike the game, which prints only the message id, this text also shows the direct and
     * causing entities.
     */
    @Override public String toString() {
        return "DamageSource (" + getMsgId() + ", direct=" + directEntity + ", causing=" + causingEntity + ")";
    }
}
