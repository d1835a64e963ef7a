// Stand-in for Minecraft 1.21.1 (not the real game): who asks for a collision shape (empty or an entity).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    /** The entity asking, or null for the empty context. */
    Entity entity();

    static CollisionContext empty() { return EMPTY; }

    static CollisionContext of(Entity entity) { return () -> entity; }
}
