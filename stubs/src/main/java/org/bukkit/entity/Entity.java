/*
 * Stand-in for the Paper server (not Minecraft, not the real API): anything that exists in a
 * world apart from blocks, until it is removed.
 */
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;

/** An entity in a world. */
public interface Entity {

    UUID getUniqueId();

    /** A copy of the entity's position and facing. */
    Location getLocation();

    World getWorld();

    /** Whether the entity is still in its world. */
    boolean isValid();

    /** Takes the entity out of its world. */
    void remove();

    /** The scheduler that runs tasks while the entity exists. */
    EntityScheduler getScheduler();

    /** Whether the entity is saved with its chunk. */
    void setPersistent(boolean persistent);

    void setGlowing(boolean glowing);

    /** Whether players see the entity unless it is hidden from them. */
    void setVisibleByDefault(boolean visible);

    void playEffect(EntityEffect type);
}
