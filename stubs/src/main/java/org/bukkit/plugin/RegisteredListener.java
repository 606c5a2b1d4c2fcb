// Stand-in of Bukkit's RegisteredListener: one @EventHandler method of a plug-in's listener.
package org.bukkit.plugin;

import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
  private final Plugin plugin;
  private final Listener listener;
  private final Method method;
  private final EventPriority priority;

  public RegisteredListener(Plugin plugin, Listener listener, Method method, EventPriority priority) {
    this.plugin = plugin;
    this.listener = listener;
    this.method = method;
    this.priority = priority;
  }

  public Plugin getPlugin() {
    return plugin;
  }

  public EventPriority getPriority() {
    return priority;
  }

  /** Hands the event to the method when the method takes its type; a failing handler is reported, as a server does. */
  public void callEvent(Event event) {
    if (!method.getParameterTypes()[0].isInstance(event))
      return;
    try {
      method.invoke(listener, event);
    } catch (ReflectiveOperationException e) {
      System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getDescription().getName());
      e.printStackTrace();
    }
  }
}
