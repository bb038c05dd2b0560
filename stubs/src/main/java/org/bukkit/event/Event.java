/*
 * Stand-in for the Paper server (not Minecraft, not the real API): something that happened on the
 * server, handed to the listeners registered for its class.
 */
package org.bukkit.event;

/** An event. */
public abstract class Event {

    /** The event's class name, such as BlockBreakEvent. */
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
