// Stand-in for Minecraft 1.21.1 (not the real game): keys of the damage types the stand-in uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills a damage type registry with every key above. */
    public static void bootstrap(Registry<DamageType> registry) {
        // The game's bootstrap takes a BootstrapContext and registers many more types, giving each
        // a scaling rule, effects and a death message type; here only the message id and
        // exhaustion are set, for these sixteen keys.
        register(registry, GENERIC, "generic", 0.0F);
        register(registry, MOB_ATTACK, "mob", 0.1F);
        register(registry, PLAYER_ATTACK, "player", 0.1F);
        register(registry, LIGHTNING_BOLT, "lightningBolt", 0.1F);
        register(registry, SONIC_BOOM, "sonic_boom", 0.0F);
        register(registry, EXPLOSION, "explosion", 0.1F);
        register(registry, PLAYER_EXPLOSION, "explosion.player", 0.1F);
        register(registry, FALL, "fall", 0.0F);
        register(registry, MAGIC, "magic", 0.0F);
        register(registry, WITHER, "wither", 0.0F);
        register(registry, ON_FIRE, "onFire", 0.0F);
        register(registry, IN_FIRE, "inFire", 0.1F);
        register(registry, LAVA, "lava", 0.1F);
        register(registry, FELL_OUT_OF_WORLD, "outOfWorld", 0.0F);
        register(registry, FALLING_BLOCK, "fallingBlock", 0.1F);
        register(registry, GENERIC_KILL, "genericKill", 0.0F);
    }

    private static void register(Registry<DamageType> registry, ResourceKey<DamageType> key, String msgId, float exhaustion) {
        Registry.register(registry, key.location(), new DamageType(msgId, exhaustion));
    }
}
