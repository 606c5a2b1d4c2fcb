// Stand-in of Bukkit's World interface: the calls that the plug-in makes.
package org.bukkit;

public interface World {
  String getName();

  Environment getEnvironment();

  void setTime(long time);

  void setWeatherDuration(int duration);

  enum Environment {
    NORMAL, NETHER, THE_END
  }
}
