/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an experience orb.
 */
package dev.cyvatix.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ExperienceOrb;

/** An experience orb holding some points. */
final class StandinOrb extends StandinEntity implements ExperienceOrb {

    private int experience;

    StandinOrb(StandinWorld world, Location location) {
        super(world, location, UUID.randomUUID());
    }

    @Override
    public String describe() {
        return "ExperienceOrb " + experience + " xp at " + location;
    }

    @Override
    public void setExperience(int value) {
        this.experience = value;
    }
}
