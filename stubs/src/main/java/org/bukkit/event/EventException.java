/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a failure inside an event
 * executor.
 */
package org.bukkit.event;

/** Thrown when a handler fails. */
public class EventException extends Exception {

    public EventException(Throwable cause) {
        super(cause);
    }
}
