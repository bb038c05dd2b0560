/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an effect an entity shows to
 * the players around it.
 */
package org.bukkit;

/** A visual entity effect. */
public enum EntityEffect { BREAK_EQUIPMENT_MAIN_HAND }
