// Stand-in for Minecraft 1.21.1 (not the real game): entity types with size, factory and default attributes.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    // ---- monsters with their own classes ----
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f, zombie(), true, false);
    public static final EntityType<Husk> HUSK = register("husk", Husk::new, 0.6f, 1.95f, zombie(), true, false);
    public static final EntityType<Drowned> DROWNED = register("drowned", Drowned::new, 0.6f, 1.95f, zombie(), true, false);
    /**
     * Zombie villagers and zombified piglins are created as a plain Zombie; in the game each has
     * its own Zombie subclass.
     */
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = register("zombie_villager", Zombie::new, 0.6f, 1.95f, zombie(), true, false);
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = register("zombified_piglin", Zombie::new, 0.6f, 1.95f,
            zombie().add(Attributes.ATTACK_DAMAGE, 5.0), true, true);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6f, 1.7f,
            monster().add(Attributes.MOVEMENT_SPEED, 0.25), true, false);
    public static final EntityType<Spider> SPIDER = register("spider", Spider::new, 1.4f, 0.9f,
            monster().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.3), true, false);
    public static final EntityType<CaveSpider> CAVE_SPIDER = register("cave_spider", CaveSpider::new, 0.7f, 0.5f,
            monster().add(Attributes.MAX_HEALTH, 12.0).add(Attributes.MOVEMENT_SPEED, 0.3), true, false);
    public static final EntityType<Silverfish> SILVERFISH = register("silverfish", Silverfish::new, 0.4f, 0.3f,
            monster().add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 1.0), true, false);
    public static final EntityType<Phantom> PHANTOM = register("phantom", Phantom::new, 0.9f, 0.5f,
            mob().add(Attributes.ATTACK_DAMAGE, 6.0), true, false);
    public static final EntityType<Warden> WARDEN = register("warden", Warden::new, 0.9f, 2.9f,
            monster().add(Attributes.MAX_HEALTH, 500.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                    .add(Attributes.ATTACK_KNOCKBACK, 1.5).add(Attributes.ATTACK_DAMAGE, 30.0).add(Attributes.FOLLOW_RANGE, 24.0), true, true);

    // ---- monsters built as plain Monster ----
    public static final EntityType<Monster> SKELETON = monsterType("skeleton", 0.6f, 1.99f, monster().add(Attributes.MOVEMENT_SPEED, 0.25), false);
    public static final EntityType<Monster> STRAY = monsterType("stray", 0.6f, 1.99f, monster().add(Attributes.MOVEMENT_SPEED, 0.25), false);
    public static final EntityType<Monster> WITHER_SKELETON = monsterType("wither_skeleton", 0.7f, 2.4f,
            monster().add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 4.0), true);
    public static final EntityType<Monster> BOGGED = monsterType("bogged", 0.6f, 1.99f,
            monster().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.25), false);
    public static final EntityType<Monster> ENDERMAN = monsterType("enderman", 0.6f, 2.9f, monster().add(Attributes.MAX_HEALTH, 40.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.FOLLOW_RANGE, 64.0), false);
    public static final EntityType<Monster> WITCH = monsterType("witch", 0.6f, 1.95f,
            monster().add(Attributes.MAX_HEALTH, 26.0).add(Attributes.MOVEMENT_SPEED, 0.25), false);
    /**
     * AbstractPiglin is abstract in the game, where piglins and brutes are Piglin and PiglinBrute.
     */
    public static final EntityType<AbstractPiglin> PIGLIN = register("piglin", AbstractPiglin::new, 0.6f, 1.95f, monster()
            .add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 5.0), true, false);
    public static final EntityType<AbstractPiglin> PIGLIN_BRUTE = register("piglin_brute", AbstractPiglin::new, 0.6f, 1.95f, monster()
            .add(Attributes.MAX_HEALTH, 50.0).add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 7.0), true, false);
    public static final EntityType<Monster> BLAZE = monsterType("blaze", 0.6f, 1.8f, monster().add(Attributes.ATTACK_DAMAGE, 6.0)
            .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.FOLLOW_RANGE, 48.0), true);
    public static final EntityType<Monster> VINDICATOR = monsterType("vindicator", 0.6f, 1.95f, monster().add(Attributes.MAX_HEALTH, 24.0)
            .add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 5.0).add(Attributes.FOLLOW_RANGE, 12.0), false);
    public static final EntityType<Monster> PILLAGER = monsterType("pillager", 0.6f, 1.95f, monster().add(Attributes.MAX_HEALTH, 24.0)
            .add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 5.0).add(Attributes.FOLLOW_RANGE, 32.0), false);
    public static final EntityType<Monster> EVOKER = monsterType("evoker", 0.6f, 1.95f, monster().add(Attributes.MAX_HEALTH, 24.0)
            .add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 12.0), false);
    public static final EntityType<Monster> RAVAGER = monsterType("ravager", 1.95f, 2.2f, monster().add(Attributes.MAX_HEALTH, 100.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 0.75).add(Attributes.ATTACK_DAMAGE, 12.0), false);
    public static final EntityType<Monster> VEX = monsterType("vex", 0.4f, 0.8f,
            monster().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.ATTACK_DAMAGE, 4.0), true);
    public static final EntityType<Monster> ENDERMITE = monsterType("endermite", 0.4f, 0.3f, monster().add(Attributes.MAX_HEALTH, 8.0)
            .add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.ATTACK_DAMAGE, 2.0), false);
    public static final EntityType<Monster> GUARDIAN = monsterType("guardian", 0.85f, 0.85f, monster().add(Attributes.MAX_HEALTH, 30.0)
            .add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.ATTACK_DAMAGE, 6.0), false);
    public static final EntityType<Monster> ELDER_GUARDIAN = monsterType("elder_guardian", 1.9975f, 1.9975f, monster().add(Attributes.MAX_HEALTH, 80.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 8.0), false);
    public static final EntityType<Monster> BREEZE = monsterType("breeze", 0.6f, 1.77f, monster().add(Attributes.MAX_HEALTH, 30.0)
            .add(Attributes.MOVEMENT_SPEED, 0.63).add(Attributes.FOLLOW_RANGE, 24.0), false);
    public static final EntityType<Monster> ZOGLIN = monsterType("zoglin", 1.3965f, 1.4f, monster().add(Attributes.MAX_HEALTH, 40.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.ATTACK_DAMAGE, 6.0), true);

    // ---- hostile mobs that are not Monster in the game ----
    public static final EntityType<Mob> HOGLIN = mobType("hoglin", 1.3965f, 1.4f, mob().add(Attributes.MAX_HEALTH, 40.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.ATTACK_DAMAGE, 6.0), false);
    public static final EntityType<Mob> GHAST = mobType("ghast", 4.0f, 4.0f, mob().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.FOLLOW_RANGE, 100.0), true);
    /**
     * Slime and magma cube get fixed values; in the game their health, speed and attack damage are
     * reset from their size whenever it is set.
     */
    public static final EntityType<Mob> SLIME = mobType("slime", 1.04f, 1.04f, mob().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.ATTACK_DAMAGE, 2.0), false);
    public static final EntityType<Mob> MAGMA_CUBE = mobType("magma_cube", 1.04f, 1.04f, mob().add(Attributes.MAX_HEALTH, 4.0)
            .add(Attributes.MOVEMENT_SPEED, 0.2).add(Attributes.ATTACK_DAMAGE, 3.0), true);
    public static final EntityType<Mob> SHULKER = mobType("shulker", 1.0f, 1.0f, mob().add(Attributes.MAX_HEALTH, 30.0), false);

    // ---- others ----
    public static final EntityType<Chicken> CHICKEN = register("chicken", Chicken::new, 0.4f, 0.7f,
            mob().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.MOVEMENT_SPEED, 0.25), false, false);
    public static final EntityType<WanderingTrader> WANDERING_TRADER = register("wandering_trader", WanderingTrader::new, 0.6f, 1.95f,
            mob().add(Attributes.MOVEMENT_SPEED, 0.5), false, false);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5f, 1.975f, living(), false, false);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f,
            living().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED, 4.0), false, false);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f, null, false, false);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, 0.98f, 0.98f, null, false, false);
    /**
     * Arrows are created as a bare Projectile, and both fireball sizes as Fireball; in the game
     * these classes are abstract and each type has its own subclass.
     */
    public static final EntityType<Projectile> ARROW = register("arrow", Projectile::new, 0.5f, 0.5f, null, false, false);
    public static final EntityType<Fireball> FIREBALL = register("fireball", Fireball::new, 1.0f, 1.0f, null, false, true);
    public static final EntityType<Fireball> SMALL_FIREBALL = register("small_fireball", Fireball::new, 0.3125f, 0.3125f, null, false, true);

    static {
        // The undead tag is filled in code here; in the game, tag contents come from data packs,
        // and the undead tag also names types not registered here, such as the wither.
        EntityTypeTags.UNDEAD.add(ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER, ZOMBIFIED_PIGLIN, SKELETON, STRAY, WITHER_SKELETON, BOGGED,
                PHANTOM, ZOGLIN);
    }

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    /**
     * The game's EntityType holds no attributes; there, default attributes are looked up per type
     * in a separate map.
     */
    private final AttributeSupplier defaultAttributes;
    private final boolean hostile;
    private final boolean fireImmune;

    public EntityType(ResourceLocation id, EntityFactory<T> factory, float width, float height, AttributeSupplier defaultAttributes,
            boolean hostile, boolean fireImmune) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.defaultAttributes = defaultAttributes;
        this.hostile = hostile;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height,
            AttributeSupplier.Builder attributes, boolean hostile, boolean fireImmune) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        EntityType<T> type = new EntityType<>(id, factory, width, height, attributes == null ? null : attributes.build(), hostile, fireImmune);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
    }

    private static EntityType<Monster> monsterType(String name, float width, float height, AttributeSupplier.Builder attributes, boolean fireImmune) {
        return register(name, Monster::new, width, height, attributes, true, fireImmune);
    }

    private static EntityType<Mob> mobType(String name, float width, float height, AttributeSupplier.Builder attributes, boolean fireImmune) {
        return register(name, Mob::new, width, height, attributes, true, fireImmune);
    }

    /**
     * In the game, living entities get more attributes than these six, such as gravity, step
     * height and safe fall distance.
     */
    private static AttributeSupplier.Builder living() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.SCALE);
    }

    private static AttributeSupplier.Builder mob() {
        return living().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    private static AttributeSupplier.Builder monster() {
        return mob().add(Attributes.ATTACK_DAMAGE);
    }

    /**
     * The game's zombies also get a reinforcement spawn chance attribute.
     */
    private static AttributeSupplier.Builder zombie() {
        return monster().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0);
    }

    /** A new, not yet added entity of this type, or null if the type cannot be created this way (players). */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public static ResourceLocation getKey(EntityType<?> type) { return type.id; }
    public ResourceLocation getId() { return id; }
    public String getDescriptionId() { return "entity." + id.getNamespace() + "." + id.getPath(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public boolean is(TagKey<EntityType<?>> tag) { return tag.contains(this); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return fireImmune; }
    public boolean isHostile() { return hostile; }
    public AttributeSupplier getDefaultAttributes() { return defaultAttributes; }

    @Override
    public String toString() { return id.toString(); }
}
