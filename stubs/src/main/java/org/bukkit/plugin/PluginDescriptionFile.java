/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a plugin's plugin.yml: name,
 * version, main class, commands and permissions.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

/** The parsed plugin.yml. */
public final class PluginDescriptionFile {

    private final Map<String, Object> map;

    /** Parses plugin.yml. */
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> loaded = new Yaml().load(stream);
        this.map = loaded == null ? Map.of() : loaded;
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    /** Command name to its settings (description, usage, ...). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        return commands instanceof Map<?, ?> m ? (Map<String, Map<String, Object>>) m : new LinkedHashMap<>();
    }

    /** The declared permissions with their defaults (op when none is given). */
    public List<Permission> getPermissions() {
        List<Permission> permissions = new ArrayList<>();
        if (map.get("permissions") instanceof Map<?, ?> declared) {
            declared.forEach((name, settings) -> {
                Object def = settings instanceof Map<?, ?> s ? s.get("default") : null;
                permissions.add(new Permission(String.valueOf(name),
                        def == null ? PermissionDefault.OP : PermissionDefault.getByName(String.valueOf(def))));
            });
        }
        return permissions;
    }
}
