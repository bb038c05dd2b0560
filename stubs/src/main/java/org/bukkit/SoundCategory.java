/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the volume slider a sound
 * plays under.
 */
package org.bukkit;

/** The category a sound plays in. */
public enum SoundCategory { MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE }
