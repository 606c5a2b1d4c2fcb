// Stand-in of Bukkit's Plugin interface: the calls that bStats makes on a plug-in.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
  PluginDescriptionFile getDescription();

  Logger getLogger();
}
