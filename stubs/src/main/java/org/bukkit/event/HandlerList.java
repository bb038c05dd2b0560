/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the registered handlers of the
 * server; a listener can be taken out of all of them.
 */
package org.bukkit.event;

import dev.cyvatix.standin.StandinServer;

/** Registered event handlers. */
public class HandlerList {

    /** Unregisters every handler of the listener. */
    public static void unregisterAll(Listener listener) {
        StandinServer.current().events().unregister(listener);
    }
}
