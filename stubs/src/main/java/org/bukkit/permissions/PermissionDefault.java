/*
 * Stand-in for the Paper server (not Minecraft, not the real API): who holds a permission that
 * nobody set: everyone, nobody, operators, or everyone but operators.
 */
package org.bukkit.permissions;

import java.util.Locale;

/** A permission's default holders. */
public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    /** Whether a sender who is (or is not) an operator holds it. */
    public boolean getValue(boolean op) {
        return switch (this) {
            case TRUE -> true;
            case FALSE -> false;
            case OP -> op;
            case NOT_OP -> !op;
        };
    }

    /** Parses true, false, op or not op (any case, spaces or underscores); null when unknown. */
    public static PermissionDefault getByName(String name) {
        return switch (name.toLowerCase(Locale.ROOT).replace('_', ' ')) {
            case "true" -> TRUE;
            case "false" -> FALSE;
            case "op", "isop", "operator" -> OP;
            case "not op", "!op", "notop" -> NOT_OP;
            default -> null;
        };
    }
}
