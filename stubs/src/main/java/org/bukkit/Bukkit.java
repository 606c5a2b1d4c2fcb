// Stand-in of Bukkit's Bukkit class: static calls handed on to the server that is running.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  private static Server server;

  private Bukkit() {
  }

  public static Server getServer() {
    return server;
  }

  /**
   * Replaces any server already set, unlike Bukkit, which throws UnsupportedOperationException
   * once a server is set.
   */
  public static void setServer(Server server) {
    Bukkit.server = server;
  }

  public static ConsoleCommandSender getConsoleSender() {
    return server.getConsoleSender();
  }

  public static PluginManager getPluginManager() {
    return server.getPluginManager();
  }

  public static BukkitScheduler getScheduler() {
    return server.getScheduler();
  }

  public static List<World> getWorlds() {
    return server.getWorlds();
  }

  public static Collection<? extends Player> getOnlinePlayers() {
    return server.getOnlinePlayers();
  }

  public static String getName() {
    return server.getName();
  }

  public static String getVersion() {
    return server.getVersion();
  }

  public static String getBukkitVersion() {
    return server.getBukkitVersion();
  }

  public static boolean getAllowFlight() {
    return server.getAllowFlight();
  }

  public static boolean getOnlineMode() {
    return server.getOnlineMode();
  }
}
