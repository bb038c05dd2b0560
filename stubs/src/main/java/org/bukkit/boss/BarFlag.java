/*
 * Stand-in for the Paper server (not Minecraft, not the real API): extra effects of a boss bar.
 */
package org.bukkit.boss;

/** Boss bar flags. */
public enum BarFlag { DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG }
