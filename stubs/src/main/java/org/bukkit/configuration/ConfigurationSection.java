// Stand-in of Bukkit's ConfigurationSection: a part of a YAML tree, with '.' between the keys of a path.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationSection {
  protected final Map<String, Object> values;
  /** Where a value missing here is looked up, or null. */
  protected ConfigurationSection defaults;

  public ConfigurationSection(Map<String, Object> values) {
    this.values = values;
  }

  /** The value at the path, else the default's, else null. */
  public Object get(String path) {
    Object value = find(path);
    return value == null && defaults != null ? defaults.get(path) : value;
  }

  /** The value at the path in this section alone, or null. */
  protected Object find(String path) {
    Object value = values;
    for (String key : path.split("\\.")) {
      if (!(value instanceof Map))
        return null;
      value = ((Map<?, ?>) value).get(key);
    }
    return value;
  }

  /** Sets the value at the path, making the sections on the way; null removes it. */
  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    Map<String, Object> section = values;
    for (int i = 0; i < keys.length - 1; i++) {
      Object child = section.get(keys[i]);
      if (!(child instanceof Map)) {
        child = new LinkedHashMap<String, Object>();
        section.put(keys[i], child);
      }
      section = (Map<String, Object>) child;
    }
    if (value == null)
      section.remove(keys[keys.length - 1]);
    else
      section.put(keys[keys.length - 1], value);
  }

  /** Copies into this section each value of the other that this one lacks. */
  protected void copyMissing(ConfigurationSection other) {
    copyMissing(values, other.values);
  }

  @SuppressWarnings("unchecked")
  private static void copyMissing(Map<String, Object> into, Map<String, Object> from) {
    for (Map.Entry<String, Object> entry : from.entrySet()) {
      String key = entry.getKey();
      if (!(entry.getValue() instanceof Map)) {
        into.putIfAbsent(key, entry.getValue());
      } else if (!into.containsKey(key) || into.get(key) instanceof Map) {
        into.putIfAbsent(key, new LinkedHashMap<String, Object>());
        copyMissing((Map<String, Object>) into.get(key), (Map<String, Object>) entry.getValue());
      }
    }
  }

  public boolean contains(String path) {
    return get(path) != null;
  }
}
