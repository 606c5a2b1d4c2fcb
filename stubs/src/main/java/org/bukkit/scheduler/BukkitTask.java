// Stand-in of Bukkit's BukkitTask: a task that the scheduler holds.
package org.bukkit.scheduler;

public interface BukkitTask {
}
