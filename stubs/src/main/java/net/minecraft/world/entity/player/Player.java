// Stand-in for Minecraft 1.21.1 (not the real game): a player (name-based UUID, game-mode checks, melee attack).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    /** The menu the player has open (null when none). */
    public AbstractContainerMenu containerMenu;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
    }

    @Override public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public boolean isCreative() { return false; }
    @Override public boolean isSpectator() { return false; }
    public void startFallFlying() { setFallFlying(true); }
    public void stopFallFlying() { setFallFlying(false); }
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void sendSystemMessage(Component message) { }
    public void displayClientMessage(Component message, boolean actionBar) { }

    /** Melee hit: hurts the target by the ATTACK_DAMAGE attribute with a player-attack damage source. */
    public void attack(Entity target) {
        if (!isAlive() || target == this) return;
        target.hurt(level().damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || isCreative() || isSpectator();
    }

    /** Players stay in the level when they die (until respawned). */
    @Override
    protected void onDeathRemoval() { }

    /** The server does not simulate player movement (the client does); motion is kept as set. */
    @Override
    protected boolean movesOnTick() { return false; }
}
