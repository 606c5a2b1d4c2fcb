// Stand-in of Bukkit's BukkitScheduler: tasks that the server runs on its ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
  int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

  BukkitTask runTask(Plugin plugin, Runnable task);

  void cancelTasks(Plugin plugin);
}
