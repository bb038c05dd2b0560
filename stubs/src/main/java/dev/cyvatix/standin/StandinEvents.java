/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the event bus. Handlers come
 * from @EventHandler methods or from executors; an event reaches those registered for its class
 * or a superclass, LOWEST priority first and MONITOR last, in registration order within a
 * priority, skipping ignoreCancelled handlers once it is cancelled. A failing handler is printed
 * and the others still run.
 */
package dev.cyvatix.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** Registers listeners and calls events. */
public final class StandinEvents implements PluginManager {

    private record Registration(Class<? extends Event> type, Listener listener, EventPriority priority,
                                EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
    }

    private final StandinServer server;
    private final List<Registration> registrations = new ArrayList<>();

    StandinEvents(StandinServer server) {
        this.server = server;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, handler.priority(),
                    (l, event) -> {
                        try {
                            method.invoke(l, event);
                        } catch (InvocationTargetException e) {
                            throw new EventException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new EventException(e);
                        }
                    }, plugin, handler.ignoreCancelled());
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        registrations.add(new Registration(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    @Override
    public void callEvent(Event event) {
        List<Registration> ordered = new ArrayList<>(registrations);
        // A stable sort keeps registration order within one priority.
        ordered.sort(Comparator.comparing(Registration::priority));
        for (Registration r : ordered) {
            if (!r.type().isInstance(event) || (r.plugin() != null && !r.plugin().isEnabled())
                    || (r.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())) {
                continue;
            }
            try {
                r.executor().execute(r.listener(), event);
            } catch (EventException | RuntimeException e) {
                Throwable cause = e instanceof EventException && e.getCause() != null ? e.getCause() : e;
                server.print("Could not pass event " + event.getEventName() + " to " + (r.plugin() == null ? "the server" : r.plugin().getName())
                        + ": " + cause);
                cause.printStackTrace();
            }
        }
    }

    /** Removes every handler of the listener. */
    public void unregister(Listener listener) {
        registrations.removeIf(r -> r.listener() == listener);
    }

    void unregister(Plugin plugin) {
        registrations.removeIf(r -> r.plugin() == plugin);
    }
}
