/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a namespace and a key, written
 * namespace:key, lower-case. A plugin's keys use the plugin's name as their namespace.
 */
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.plugin.Plugin;

/** A key in a namespace, such as minecraft:oak_log or cyvatix:enabled. */
public final class NamespacedKey {

    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]+");

    private final String namespace;
    private final String key;

    private NamespacedKey(String namespace, String key, boolean checked) {
        if (!NAMESPACE.matcher(namespace).matches() || !KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid key: " + namespace + ":" + key);
        }
        this.namespace = namespace;
        this.key = key;
    }

    /** A key in the plugin's namespace (its name, lower-cased). */
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key, true);
    }

    /** A key in the minecraft namespace. */
    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key, true);
    }

    /** Parses namespace:key, or a bare key in the minecraft namespace; null when malformed. */
    public static NamespacedKey fromString(String string) {
        int colon = string.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : string.substring(0, colon);
        try {
            return new NamespacedKey(namespace.isEmpty() ? "minecraft" : namespace, string.substring(colon + 1), true);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey other && namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + key.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
