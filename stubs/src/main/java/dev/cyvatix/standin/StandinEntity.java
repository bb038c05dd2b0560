/*
 * Stand-in for the Paper server (not Minecraft, not the real API): what every entity of the
 * stand-in shares: identity, position, validity until removed, glow and visibility. A player sees
 * an entity that is visible by default or that was shown to it.
 */
package dev.cyvatix.standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

/** Base of the stand-in's entities. */
public abstract class StandinEntity implements Entity {

    final StandinWorld world;
    private final UUID uuid;
    Location location;
    boolean valid = true;
    private boolean glowing;
    private boolean visibleByDefault = true;
    final Set<UUID> shownTo = new HashSet<>();

    StandinEntity(StandinWorld world, Location location, UUID uuid) {
        this.world = world;
        this.location = location.clone();
        this.uuid = uuid;
    }

    /** The entity's kind and state, as the console's entities line shows it. */
    public abstract String describe();

    /** Whether the player sees this entity. */
    public boolean visibleTo(StandinPlayer player) {
        return visibleByDefault || shownTo.contains(player.getUniqueId());
    }

    public boolean isGlowing() {
        return glowing;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public StandinWorld getWorld() {
        return world;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void remove() {
        valid = false;
        world.removeEntity(this);
    }

    @Override
    public EntityScheduler getScheduler() {
        return world.server().scheduler().forEntity(this);
    }

    @Override
    public void setPersistent(boolean persistent) {
        // Nothing is saved on the stand-in.
    }

    @Override
    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    @Override
    public void setVisibleByDefault(boolean visible) {
        this.visibleByDefault = visible;
    }

    @Override
    public void playEffect(EntityEffect type) {
        world.server().print("effect " + type + " on " + describe());
    }
}
