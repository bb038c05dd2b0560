/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a permission node a plugin
 * declares, with who has it by default.
 */
package org.bukkit.permissions;

/** A declared permission. */
public class Permission {

    private final String name;
    private final PermissionDefault defaultValue;

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }
}
