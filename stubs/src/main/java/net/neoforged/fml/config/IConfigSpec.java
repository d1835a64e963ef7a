// Stand-in for NeoForge 21.1 (not the real game): a config specification the loader can load from a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Host: reads the file (writing it when missing or corrected) and makes the values readable. */
    void load(Path file);

    /** Host: whether load has run. */
    boolean isLoaded();
}
