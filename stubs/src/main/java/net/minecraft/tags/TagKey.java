// Stand-in for Minecraft 1.21.1 (not the real game): a named tag whose members are held in the tag itself.
package net.minecraft.tags;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<Object> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** Same registry and location give the same (interned) tag, so all users share its members. */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.location() + "#" + location, k -> new TagKey<>(registry, location));
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }

    public ResourceLocation location() { return location; }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) { return registry == registryKey; }

    /** Adds members (values such as Blocks/Items/EntityTypes, or Holders of them). */
    public TagKey<T> add(Object... values) {
        for (Object v : values) members.add(v);
        return this;
    }

    public boolean remove(Object value) { return members.remove(value); }

    public boolean contains(Object value) {
        if (value == null) return false;
        if (members.contains(value)) return true;
        if (value instanceof Holder<?> h && members.contains(h.value())) return true;
        for (Object m : members) {
            if (m instanceof Holder<?> h && h.value() == value) return true;
        }
        return false;
    }

    public Set<Object> values() { return Collections.unmodifiableSet(members); }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
