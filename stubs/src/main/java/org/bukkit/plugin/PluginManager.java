// Stand-in of Bukkit's plug-in manager: registers the @EventHandler methods of listeners and calls them with events.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
  private final List<RegisteredListener> registered = new ArrayList<>();

  public void registerEvents(Listener listener, Plugin plugin) {
    for (Method method : listener.getClass().getMethods()) {
      EventHandler handler = method.getAnnotation(EventHandler.class);
      if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0]))
        registered.add(new RegisteredListener(plugin, listener, method, handler.priority()));
    }
  }

  /** Calls every handler whose parameter takes this event, lowest priority first. */
  public void callEvent(Event event) {
    List<RegisteredListener> handlers = new ArrayList<>(registered);
    handlers.sort(Comparator.comparing(RegisteredListener::getPriority));
    for (RegisteredListener handler : handlers)
      handler.callEvent(event);
  }

  public List<RegisteredListener> getRegisteredListeners() {
    return registered;
  }
}
