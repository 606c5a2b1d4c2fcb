// Stand-in of Bukkit's WeatherChangeEvent: a world's weather is about to turn; a listener may cancel it.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event {
  private final World world;
  private final boolean to;
  private boolean cancelled;

  public WeatherChangeEvent(World world, boolean to) {
    this.world = world;
    this.to = to;
  }

  public World getWorld() {
    return world;
  }

  /** True for a change to rain, false for a change to clear weather. */
  public boolean toWeatherState() {
    return to;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancel) {
    this.cancelled = cancel;
  }
}
