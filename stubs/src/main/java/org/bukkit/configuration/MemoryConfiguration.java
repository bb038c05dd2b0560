/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the Bukkit in-memory configuration,
 * a root section that also keeps a reference to its defaults configuration.
 */
package org.bukkit.configuration;

import java.util.Objects;

/**
 * Root section held only in memory.
 */
public class MemoryConfiguration extends MemorySection implements Configuration {
    /** Answers for keys this configuration lacks; {@code null} when unset. */
    protected Configuration defaults;

    /** Creates an empty configuration without defaults. */
    public MemoryConfiguration() {
    }

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = Objects.requireNonNull(defaults, "defaults");
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }
}
