// Stand-in of Bukkit's JavaPlugin: the base class of a plug-in, with its data folder, plugin.yml and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
  /** Set by JavaPluginLoader just before it constructs a plug-in, so both are ready for the subclass's fields. */
  static PluginDescriptionFile nextDescription;
  static File nextDataFolder;

  private final PluginDescriptionFile description = nextDescription;
  private final File dataFolder = nextDataFolder;
  private final Logger logger = Logger.getLogger(description.getName());
  private FileConfiguration config;
  boolean enabled;

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  public File getDataFolder() {
    return dataFolder;
  }

  @Override
  public PluginDescriptionFile getDescription() {
    return description;
  }

  @Override
  public Logger getLogger() {
    return logger;
  }

  public Server getServer() {
    return Bukkit.getServer();
  }

  public boolean isEnabled() {
    return enabled;
  }

  /** A file packed in the plug-in, or null. */
  public InputStream getResource(String filename) {
    return getClass().getClassLoader().getResourceAsStream(filename);
  }

  public FileConfiguration getConfig() {
    if (config == null)
      reloadConfig();
    return config;
  }

  /** Reads config.yml from the data folder again, falling back to the config.yml packed in the plug-in. */
  public void reloadConfig() {
    config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    InputStream packed = getResource("config.yml");
    if (packed != null)
      config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(packed, StandardCharsets.UTF_8)));
  }

  /** Writes the packed config.yml into the data folder unless a config.yml is there already. */
  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    if (file.exists())
      return;
    try (InputStream packed = getResource("config.yml")) {
      dataFolder.mkdirs();
      Files.copy(packed, file.toPath());
    } catch (IOException e) {
      logger.severe("Could not save config.yml: " + e);
    }
  }
}
