// Stand-in of Bukkit's Server interface: the calls that the plug-in and bStats make.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Exposes the running server's console, plug-in manager, scheduler, worlds, online players and
 * settings.
 */
public interface Server {
  ConsoleCommandSender getConsoleSender();

  PluginManager getPluginManager();

  BukkitScheduler getScheduler();

  List<World> getWorlds();

  World getWorld(String name);

  Collection<? extends Player> getOnlinePlayers();

  int getMaxPlayers();

  String getName();

  String getVersion();

  String getBukkitVersion();

  boolean getAllowFlight();

  boolean getOnlineMode();
}
