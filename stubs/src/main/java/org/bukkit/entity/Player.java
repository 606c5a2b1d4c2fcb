// Stand-in of Bukkit's Player: a player who is online, in a world.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
  String getName();

  World getWorld();
}
