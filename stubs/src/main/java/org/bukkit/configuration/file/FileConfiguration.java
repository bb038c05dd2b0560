/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the Bukkit configuration that can
 * be written to a file. Subclasses decide the text format; this class only writes that text as UTF-8.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemoryConfiguration;

/**
 * A configuration with a text form that can be saved to disk.
 */
public abstract class FileConfiguration extends MemoryConfiguration {

    /** Creates an empty configuration. */
    public FileConfiguration() {
    }

    /**
     * Writes {@link #saveToString()} to the file as UTF-8, creating missing parent folders.
     *
     * @throws IOException when the file cannot be written
     */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    /** The whole configuration, including its comments, in this format's text form. */
    public abstract String saveToString();
}
