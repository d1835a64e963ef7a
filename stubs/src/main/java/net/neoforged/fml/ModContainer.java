// Stand-in for NeoForge 21.1 (not the real game): one loaded mod: its id, its own event bus and its configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;

public class ModContainer {
    private final String modId;
    private final String displayName;
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final List<ModConfig> configs = new ArrayList<>();
    Object instance;

    public ModContainer(String modId, String displayName) {
        this.modId = modId;
        this.displayName = displayName;
    }

    public String getModId() {
        return modId;
    }

    /** Host: the display name from neoforge.mods.toml (the mod id when absent). */
    public String getDisplayName() {
        return displayName;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        for (ModConfig c : configs) {
            if (c.getFileName().equals(fileName)) {
                throw new IllegalStateException("Config file " + fileName + " is already registered by " + modId);
            }
        }
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    /** Host: the configs registered by this mod, in registration order. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    /** Host: the constructed @Mod instance (null before construction). */
    public Object getModInstance() {
        return instance;
    }
}
