// Stand-in of Bukkit's PluginDescriptionFile: a plug-in's plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
  private final Map<String, Object> map;

  public PluginDescriptionFile(InputStream stream) {
    this.map = new Yaml().load(stream);
  }

  public String getName() {
    return String.valueOf(map.get("name"));
  }

  public String getVersion() {
    return String.valueOf(map.get("version"));
  }

  public String getMain() {
    return String.valueOf(map.get("main"));
  }

  /** Each command by its name, with its settings (aliases, usage ...). */
  @SuppressWarnings("unchecked")
  public Map<String, Map<String, Object>> getCommands() {
    Object commands = map.get("commands");
    return commands == null ? Collections.emptyMap() : (Map<String, Map<String, Object>>) commands;
  }
}
