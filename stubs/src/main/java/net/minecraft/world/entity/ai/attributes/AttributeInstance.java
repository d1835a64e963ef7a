// Stand-in for Minecraft 1.21.1 (not the real game): an entity's live attribute (base value plus modifiers).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    /**
     * Neither a base-value change nor a modifier change marks anything dirty in this stub, while
     * the game's instance reports each change to its AttributeMap for syncing.
     */
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }

    public double getValue() {
        double added = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) added += m.amount();
        }
        double result = added;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += added * m.amount();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        }
        return attribute.value().sanitizeValue(result);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        add(modifier);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        add(modifier);
        permanent.add(modifier.id());
    }

    private void add(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
        modifiers.put(modifier.id(), modifier);
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }
    public void removeModifiers() { modifiers.clear(); permanent.clear(); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public Set<AttributeModifier> getModifiers() { return Set.copyOf(modifiers.values()); }
    public Set<AttributeModifier> getPermanentModifiers() {
        Set<AttributeModifier> out = new HashSet<>();
        for (ResourceLocation id : permanent) out.add(modifiers.get(id));
        return Collections.unmodifiableSet(out);
    }
}
