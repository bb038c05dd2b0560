/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an orb of experience points.
 */
package org.bukkit.entity;

/** An experience orb. */
public interface ExperienceOrb extends Entity {

    void setExperience(int value);
}
