// Stand-in for Minecraft 1.21.1 (not the real game): the properties a block declares and its first state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, S any) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.any = any;
    }

    public S any() { return any; }
    public O getOwner() { return owner; }
    public Collection<Property<?>> getProperties() { return properties; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (!properties.contains(p)) properties.add(p);
            }
            return this;
        }

        /**
         * Builds only the one state with each property at its first value, while the game builds
         * every combination of values.
         */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties) values.put(p, p.getPossibleValues().iterator().next());
            return new StateDefinition<>(owner, properties, factory.apply(owner, values));
        }
    }
}
