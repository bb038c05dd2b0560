/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a loaded plugin as the server
 * and other code see it.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

/** A plugin. */
public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    /** plugins/&lt;name&gt;/ under the server's folder. */
    File getDataFolder();

    Server getServer();

    Logger getLogger();

    boolean isEnabled();

    /** A file bundled in the plugin's jar, or null. */
    InputStream getResource(String filename);

    /** Copies a bundled file into the data folder, keeping an existing one unless {@code replace}. */
    void saveResource(String resourcePath, boolean replace);
}
