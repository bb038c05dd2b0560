/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player's game mode.
 */
package org.bukkit;

/** How a player plays: survival, creative, adventure or spectator. */
public enum GameMode { CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR }
