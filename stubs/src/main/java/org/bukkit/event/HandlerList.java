// Stand-in of Bukkit's HandlerList: removes a plug-in's handlers from the running server's plug-in manager.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {
  public static void unregisterAll(Plugin plugin) {
    Bukkit.getPluginManager().getRegisteredListeners().removeIf(registered -> registered.getPlugin() == plugin);
  }
}
