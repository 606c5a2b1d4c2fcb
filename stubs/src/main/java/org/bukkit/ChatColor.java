// Stand-in of Bukkit's ChatColor: the colours that the plug-in uses, each written as '§' and its code.
package org.bukkit;

public enum ChatColor {
  GOLD('6'), RED('c'), DARK_RED('4'), WHITE('f'), GRAY('7'), GREEN('a');

  private final char code;

  ChatColor(char code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return "\u00a7" + code;
  }
}
