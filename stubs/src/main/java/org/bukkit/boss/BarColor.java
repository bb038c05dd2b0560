/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a boss bar's colour.
 */
package org.bukkit.boss;

/** Boss bar colours. */
public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
