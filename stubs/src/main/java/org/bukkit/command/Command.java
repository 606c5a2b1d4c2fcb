// Stand-in of Bukkit's Command: the command that was typed, by its name in plugin.yml.
package org.bukkit.command;

public class Command {
  private final String name;

  public Command(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
