// Stand-in of Bukkit's FileConfiguration: a configuration that is read from and saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
  private final YamlConfigurationOptions options = new YamlConfigurationOptions();

  public FileConfiguration() {
    super(new LinkedHashMap<>());
  }

  public YamlConfigurationOptions options() {
    return options;
  }

  public void setDefaults(ConfigurationSection defaults) {
    this.defaults = defaults;
  }

  public void addDefault(String path, Object value) {
    if (defaults == null)
      defaults = new ConfigurationSection(new LinkedHashMap<>());
    defaults.set(path, value);
  }

  /** Whether the path has a value of its own, not counting the defaults. */
  public boolean isSet(String path) {
    return find(path) != null;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path) {
    return getBoolean(path, false);
  }

  public boolean getBoolean(String path, boolean def) {
    Object value = get(path);
    return value instanceof Boolean ? (Boolean) value : def;
  }

  public long getLong(String path) {
    Object value = get(path);
    return value instanceof Number ? ((Number) value).longValue() : 0L;
  }

  @SuppressWarnings("unchecked")
  public ConfigurationSection getConfigurationSection(String path) {
    Object value = get(path);
    return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
  }

  public void load(File file) throws IOException {
    try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
      load(reader);
    }
  }

  /** Replaces the values with those read; fails when the text is no mapping. */
  public abstract void load(Reader reader);

  public abstract String saveToString();

  /** Writes the values, with the defaults missing from them when options().copyDefaults is on. */
  public void save(File file) throws IOException {
    if (options.copyDefaults && defaults != null)
      copyMissing(defaults);
    File parent = file.getAbsoluteFile().getParentFile();
    parent.mkdirs();
    Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
  }
}
