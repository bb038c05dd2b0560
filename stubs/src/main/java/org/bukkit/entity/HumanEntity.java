/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a human: inventory, game mode
 * and hunger.
 */
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.PlayerInventory;

/** A human entity. */
public interface HumanEntity extends LivingEntity {

    PlayerInventory getInventory();

    GameMode getGameMode();

    float getExhaustion();

    void setExhaustion(float value);
}
