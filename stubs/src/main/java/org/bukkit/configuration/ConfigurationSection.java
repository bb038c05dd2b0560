/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the Bukkit view of one level of a
 * configuration tree. Values are addressed by dotted paths such as "general.language", each key can
 * carry comment lines above it and on its own line, and typed getters convert or fall back.
 */
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * A section of a configuration: ordered keys, each holding a value or a nested section.
 */
public interface ConfigurationSection {

    /** Keys of this section; with {@code deep}, all nested paths too, parents before children. */
    Set<String> getKeys(boolean deep);

    /** Whether this section itself holds the path; defaults are not consulted. */
    boolean contains(String path);

    /** Whether the value at the path, or its default, is a section. */
    boolean isConfigurationSection(String path);

    /** Whether the value at the path, or its default, is a list. */
    boolean isList(String path);

    /** Puts an empty section at the path, creating missing parents, and returns it. */
    ConfigurationSection createSection(String path);

    /** Stores a value at the path, creating missing parents; {@code null} removes the key. */
    void set(String path, Object value);

    /** The value at the path, else the defaults' value, else {@code null}. */
    Object get(String path);

    /** The scalar at the path (or its default) as a string, else {@code null}. */
    String getString(String path);

    /** The scalar at the path as a string, else {@code def}. */
    String getString(String path, String def);

    /** The number at the path (or its default) as an int, else 0. */
    int getInt(String path);

    /** The number at the path as an int, else {@code def}. */
    int getInt(String path, int def);

    /** The number at the path as a double, else {@code def}. */
    double getDouble(String path, double def);

    /** The boolean at the path, else {@code def}. */
    boolean getBoolean(String path, boolean def);

    /** Scalars of the list at the path (or its default) as strings; empty when there is none. */
    List<String> getStringList(String path);

    /** Comment lines above the key without the '#'; "" stands for a blank line. */
    List<String> getComments(String path);

    /** Replaces the comment lines above an existing key; {@code null} clears them. */
    void setComments(String path, List<String> comments);

    /** The comment on the key's own line, empty when there is none. */
    List<String> getInlineComments(String path);

    /** Replaces the comment on an existing key's own line; {@code null} clears it. */
    void setInlineComments(String path, List<String> comments);
}
