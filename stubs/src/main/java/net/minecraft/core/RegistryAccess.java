// Stand-in for Minecraft 1.21.1 (not the real game): all registries (built-in + data-driven) of a world.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * A final class here, whereas in the game RegistryAccess is an interface; this stub's registries
 * come only from the static set built by builtIn(), not from a loaded world or server.
 */
public final class RegistryAccess implements HolderLookup.Provider {
    private static RegistryAccess builtIn;
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    private RegistryAccess() {
    }

    /** The one shared registry set of the stand-in (built-in registries plus enchantments and damage types). */
    public static synchronized RegistryAccess builtIn() {
        if (builtIn == null) {
            RegistryAccess access = new RegistryAccess();
            for (Registry<?> r : BuiltInRegistries.all()) access.registries.put(r.key(), r);
            Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
            Enchantments.bootstrap(enchantments);
            access.registries.put(Registries.ENCHANTMENT, enchantments);
            Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
            DamageTypes.bootstrap(damageTypes);
            access.registries.put(Registries.DAMAGE_TYPE, damageTypes);
            builtIn = access;
        }
        return builtIn;
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable((Registry<E>) registries.get(key));
    }

    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }

    @Override
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>registry(registryKey).map(Registry::asLookup);
    }
}
