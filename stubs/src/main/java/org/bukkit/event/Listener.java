/*
 * Stand-in for the Paper server (not Minecraft, not the real API): marks a class whose
 * {@link EventHandler} methods receive events.
 */
package org.bukkit.event;

/** A holder of event handler methods. */
public interface Listener {
}
