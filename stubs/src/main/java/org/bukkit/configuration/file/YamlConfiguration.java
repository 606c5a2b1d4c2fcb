// Stand-in of Bukkit's YamlConfiguration: a configuration in YAML, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.util.Map;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
  @Override
  @SuppressWarnings("unchecked")
  public void load(Reader reader) {
    String text = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
    // the comment lines at the top are the header, which is written again on saving
    StringBuilder header = new StringBuilder();
    for (String line : text.split("\n")) {
      if (!line.startsWith("#"))
        break;
      header.append(header.length() > 0 ? "\n" : "").append(line.replaceFirst("^# ?", ""));
    }
    if (header.length() > 0)
      options().header(header.toString());
    Object read = new Yaml().load(text);
    if (read != null && !(read instanceof Map))
      throw new IllegalArgumentException("The top level of the YAML is no mapping");
    values.clear();
    if (read != null)
      values.putAll((Map<String, Object>) read);
  }

  @Override
  public String saveToString() {
    StringBuilder text = new StringBuilder();
    if (options().header != null)
      for (String line : options().header.split("\n"))
        text.append("# ").append(line).append('\n');
    if (!values.isEmpty()) {
      DumperOptions dumper = new DumperOptions();
      dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      text.append(new Yaml(dumper).dump(values));
    }
    return text.toString();
  }

  /** The file's configuration; empty when the file is missing, and when it can't be read, which is reported. */
  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    try {
      config.load(file);
    } catch (FileNotFoundException e) {
    } catch (Exception e) {
      System.err.println("Cannot load " + file + ": " + e);
    }
    return config;
  }

  public static YamlConfiguration loadConfiguration(Reader reader) {
    YamlConfiguration config = new YamlConfiguration();
    config.load(reader);
    return config;
  }
}
