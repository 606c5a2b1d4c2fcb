// Stand-in of Bukkit's CommandSender: whoever types a command.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
  void sendMessage(String message);

  boolean hasPermission(String name);

  Server getServer();
}
