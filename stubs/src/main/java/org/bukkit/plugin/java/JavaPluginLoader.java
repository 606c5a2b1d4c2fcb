// Stand-in of Bukkit's JavaPluginLoader: loads a plug-in through its plugin.yml, then enables and disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPluginLoader {
  /**
   * Loads the plug-in in a jar, or in a folder of classes, with its data folder in pluginsFolder under the name that
   * plugin.yml gives.
   */
  public JavaPlugin loadPlugin(File file, File pluginsFolder) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
    URL yml = loader.findResource("plugin.yml");
    if (yml == null)
      throw new IllegalArgumentException(file + " holds no plugin.yml");
    PluginDescriptionFile description;
    try (InputStream in = yml.openStream()) {
      description = new PluginDescriptionFile(in);
    }
    synchronized (JavaPlugin.class) {
      JavaPlugin.nextDescription = description;
      JavaPlugin.nextDataFolder = new File(pluginsFolder, description.getName());
      return Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
    }
  }

  public void enablePlugin(JavaPlugin plugin) {
    plugin.enabled = true;
    plugin.onEnable();
  }

  public void disablePlugin(JavaPlugin plugin) {
    plugin.onDisable();
    plugin.enabled = false;
  }
}
