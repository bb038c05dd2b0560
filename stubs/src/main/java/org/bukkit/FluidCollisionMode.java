/*
 * Stand-in for the Paper server (not Minecraft, not the real API): whether a ray stops at fluids.
 */
package org.bukkit;

/** Which fluids a line-of-sight search stops at. */
public enum FluidCollisionMode { NEVER, SOURCE_ONLY, ALWAYS }
