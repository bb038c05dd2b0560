/*
 * Stand-in for the Paper server (not Minecraft, not the real API): registers listeners and calls
 * events on them.
 */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** Event registration and dispatch. */
public interface PluginManager {

    /** Registers every {@link org.bukkit.event.EventHandler} method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Registers one handler for the event class, run through the executor. */
    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                       EventExecutor executor, Plugin plugin, boolean ignoreCancelled);

    /** Calls the event's handlers in priority order. */
    void callEvent(Event event);
}
