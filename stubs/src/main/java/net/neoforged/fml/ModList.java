// Stand-in for NeoForge 21.1 (not the real game): the list of loaded mods.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<ModContainer> mods = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }

    public boolean isLoaded(String modId) {
        return getModContainerById(modId).isPresent();
    }

    /** Host: every loaded mod. */
    public List<ModContainer> getMods() {
        // The game's getMods returns IModInfo entries, not containers.
        return Collections.unmodifiableList(mods);
    }

    void add(ModContainer container) {
        mods.add(container);
    }
}
