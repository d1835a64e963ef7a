// Stand-in for Minecraft 1.21.1 (not the real game): the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> defaults;

    private AttributeSupplier(Map<Holder<Attribute>, Double> defaults) {
        this.defaults = Map.copyOf(defaults);
    }

    public Map<Holder<Attribute>, Double> getDefaults() { return defaults; }
    public boolean hasAttribute(Holder<Attribute> attribute) { return defaults.containsKey(attribute); }
    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = defaults.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return v;
    }

    /** Creates fresh attribute instances for one entity. */
    public Map<Holder<Attribute>, AttributeInstance> createInstances() {
        // Every default gets an instance up front here, while the game's AttributeMap creates an
        // instance from the supplier only when that attribute is first requested.
        Map<Holder<Attribute>, AttributeInstance> out = new LinkedHashMap<>();
        defaults.forEach((k, v) -> out.put(k, new AttributeInstance(k, v)));
        return out;
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute, value); return this; }
        public Builder combine(Builder other) { values.putAll(other.values); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
