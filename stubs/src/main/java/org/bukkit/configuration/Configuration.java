/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the Bukkit root of a configuration
 * tree, which may name a second configuration whose values answer for keys this one lacks.
 */
package org.bukkit.configuration;

/**
 * Root configuration section with an optional defaults configuration.
 */
public interface Configuration extends ConfigurationSection {

    /** Sets the configuration consulted by {@link #get(String)} for keys missing here. */
    void setDefaults(Configuration defaults);

    /** The defaults configuration, or {@code null} when none was set. */
    Configuration getDefaults();
}
