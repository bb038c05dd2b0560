/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a boss bar's segmentation.
 */
package org.bukkit.boss;

/** Boss bar styles. */
public enum BarStyle { SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20 }
