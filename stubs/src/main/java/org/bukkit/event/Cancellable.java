/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an event a listener can cancel,
 * so the server does not carry it out.
 */
package org.bukkit.event;

/** An event that can be cancelled. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
