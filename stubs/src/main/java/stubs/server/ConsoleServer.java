/*
 * Stand-in of a Bukkit server, driven from its console. It is no game server: no network and no game, only three
 * worlds whose time and weather pass, the plug-in jars in plugins/, a scheduler, players made with `join`, and
 * console commands. It ticks 20 times a second.
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class ConsoleServer implements Server {
  /** Every line printed, without colour codes, in order. */
  public final List<String> printed = new ArrayList<>();
  public final Scheduler scheduler = new Scheduler();
  public final List<JavaPlugin> plugins = new ArrayList<>();
  private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
  private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
  private final PluginManager pluginManager = new PluginManager();
  private final JavaPluginLoader loader = new JavaPluginLoader();
  private final Console console = new Console();
  private final File pluginsFolder;
  private final Random random = new Random();
  private boolean stopped;

  public ConsoleServer(File pluginsFolder) {
    this.pluginsFolder = pluginsFolder;
    addWorld("world", World.Environment.NORMAL);
    addWorld("world_nether", World.Environment.NETHER);
    addWorld("world_the_end", World.Environment.THE_END);
    Bukkit.setServer(this);
  }

  private void addWorld(String name, World.Environment environment) {
    worlds.put(name, new StandInWorld(name, environment));
  }

  public static void main(String[] args) throws Exception {
    ConsoleServer server = new ConsoleServer(new File("plugins"));
    ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    thread.submit(() -> {
      File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
      if (jars != null) {
        Arrays.sort(jars);
        for (File jar : jars)
          server.load(jar);
      }
      server.print("Done. Type `worlds`, `join <player> [permission...]`, `as <player> <command...>`, `weather <world> clear|rain`, a plug-in command or `stop`.");
    }).get();
    thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while (!server.stopped && (line = in.readLine()) != null) {
      String command = line;
      thread.submit(() -> server.handle(command)).get();
    }
    thread.submit(() -> server.handle("stop")).get();
    System.exit(0);
  }

  /** Loads the plug-in in a jar or a folder of classes and enables it. */
  public void load(File file) {
    try {
      JavaPlugin plugin = loader.loadPlugin(file, pluginsFolder);
      plugins.add(plugin);
      loader.enablePlugin(plugin);
    } catch (Exception e) {
      print("Could not load " + file + ": " + e);
      e.printStackTrace();
    }
  }

  public void tick() {
    for (StandInWorld world : worlds.values())
      world.tick();
    scheduler.tick();
  }

  /** Runs one console line. */
  public void handle(String line) {
    String[] words = line.trim().split("\\s+");
    try {
      switch (words[0]) {
      case "":
        break;
      case "join":
        StandInPlayer player = new StandInPlayer(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
        players.put(player.name, player);
        print(player.name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        break;
      case "as":
        if (!players.containsKey(words[1]))
          print("No player " + words[1] + " is online");
        else
          dispatch(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
        break;
      case "weather":
        StandInWorld world = worlds.get(words[1]);
        world.setStorm(words[2].equals("rain"));
        print("Weather in " + world.name + ": " + (world.storm ? "rain" : "clear"));
        break;
      case "worlds":
        for (StandInWorld each : worlds.values())
          print(each.name + " " + each.environment + " time " + each.time + " " + (each.storm ? "rain" : "clear"));
        break;
      case "stop":
        if (!stopped)
          for (JavaPlugin plugin : plugins)
            loader.disablePlugin(plugin);
        stopped = true;
        break;
      default:
        dispatch(console, words);
      }
    } catch (RuntimeException e) {
      print("Error in `" + line + "`: " + e);
      e.printStackTrace();
    }
  }

  /** Runs a plug-in command by its name or an alias; the usage from plugin.yml is printed when the plug-in returns false. */
  private void dispatch(CommandSender sender, String[] words) {
    String label = words[0].replaceFirst("^/", "").toLowerCase();
    for (JavaPlugin plugin : plugins)
      for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
        Object aliases = command.getValue().get("aliases");
        if (command.getKey().equals(label) || (aliases instanceof List && ((List<?>) aliases).contains(label))) {
          String[] args = Arrays.copyOfRange(words, 1, words.length);
          // The permission that plugin.yml sets on a command is never checked before onCommand
          // here, unlike Bukkit, which refuses a sender lacking it and does not call the plug-in.
          if (!plugin.onCommand(sender, new Command(command.getKey()), label, args))
            sender.sendMessage(String.valueOf(command.getValue().get("usage")).replace("<command>", label));
          return;
        }
      }
    print("Unknown command: " + label);
  }

  public void print(String line) {
    line = line.replaceAll("\u00a7.", "");
    printed.add(line);
    System.out.println(line);
  }

  public StandInWorld world(String name) {
    return worlds.get(name);
  }

  @Override
  public ConsoleCommandSender getConsoleSender() {
    return console;
  }

  @Override
  public PluginManager getPluginManager() {
    return pluginManager;
  }

  @Override
  public BukkitScheduler getScheduler() {
    return scheduler;
  }

  @Override
  public List<World> getWorlds() {
    return new ArrayList<>(worlds.values());
  }

  @Override
  public World getWorld(String name) {
    return worlds.get(name);
  }

  @Override
  public Collection<? extends Player> getOnlinePlayers() {
    return new ArrayList<>(players.values());
  }

  @Override
  public int getMaxPlayers() {
    // Fixed at 20 in this stub, whereas Bukkit gives the max-players value from the server's
    // settings.
    return 20;
  }

  @Override
  public String getName() {
    return "ConsoleServer";
  }

  @Override
  public String getVersion() {
    return "stand-in (MC: 1.8.8)";
  }

  @Override
  public String getBukkitVersion() {
    return "1.8.8-R0.1-SNAPSHOT";
  }

  @Override
  public boolean getAllowFlight() {
    return false;
  }

  @Override
  public boolean getOnlineMode() {
    // Fixed at false in this stub, whereas Bukkit gives the online-mode value from the server's
    // settings.
    return false;
  }

  /** The console holds every permission. */
  class Console implements ConsoleCommandSender {
    @Override
    public void sendMessage(String message) {
      print(message);
    }

    @Override
    public boolean hasPermission(String name) {
      return true;
    }

    @Override
    public Server getServer() {
      return ConsoleServer.this;
    }
  }

  /** A player in `world`, holding the permissions given when joining; what it is sent is printed after its name. */
  class StandInPlayer implements Player {
    final String name;
    final Set<String> permissions;

    StandInPlayer(String name, Set<String> permissions) {
      this.name = name;
      this.permissions = permissions;
    }

    @Override
    public void sendMessage(String message) {
      print(name + ": " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
      // A permission counts only when it was named at `join`, so one that plugin.yml defaults to
      // true, or that an operator would hold, is false here, unlike Bukkit, which also applies
      // permission defaults and operator status.
      return permissions.contains(permission);
    }

    @Override
    public Server getServer() {
      return ConsoleServer.this;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public World getWorld() {
      // Every player stands in `world` in this stub, whatever world it was sent to, unlike Bukkit,
      // where getWorld gives the world the player is actually in.
      return worlds.get("world");
    }
  }

  /** A world: its time of day goes up each tick, and its weather turns when its weather timer runs out. */
  public class StandInWorld implements World {
    final String name;
    final Environment environment;
    long time;
    boolean storm;
    int weatherDuration = nextWeatherDuration();

    StandInWorld(String name, Environment environment) {
      this.name = name;
      this.environment = environment;
    }

    void tick() {
      time = (time + 1) % 24000;
      if (--weatherDuration <= 0)
        setStorm(!storm);
    }

    /** Asks for the weather: a change fires a WeatherChangeEvent and happens unless a listener cancels it. */
    public void setStorm(boolean rain) {
      if (rain != storm) {
        WeatherChangeEvent event = new WeatherChangeEvent(this, rain);
        pluginManager.callEvent(event);
        if (!event.isCancelled())
          storm = rain;
      }
      weatherDuration = nextWeatherDuration();
    }

    private int nextWeatherDuration() {
      return 12000 + random.nextInt(168000);
    }

    public long getTime() {
      return time;
    }

    public boolean hasStorm() {
      return storm;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public Environment getEnvironment() {
      return environment;
    }

    @Override
    public void setTime(long time) {
      this.time = time;
    }

    @Override
    public void setWeatherDuration(int duration) {
      weatherDuration = duration;
    }
  }

  /** Runs each task on its tick; a repeating one again every period ticks. */
  public static class Scheduler implements BukkitScheduler {
    public final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
      return add(plugin, task, delay, Math.max(period, 1)).id;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
      return add(plugin, task, 0, 0);
    }

    private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
      Task task = new Task(++lastId, plugin, runnable, currentTick + Math.max(delay, 1), period);
      tasks.add(task);
      return task;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
      tasks.removeIf(task -> task.plugin == plugin);
    }

    void tick() {
      currentTick++;
      for (Task task : new ArrayList<>(tasks))
        if (task.next <= currentTick && tasks.contains(task)) {
          if (task.period > 0)
            task.next += task.period;
          else
            tasks.remove(task);
          task.runnable.run();
        }
    }

    public static class Task implements BukkitTask {
      final int id;
      public final Plugin plugin;
      final Runnable runnable;
      final long period;
      long next;

      Task(int id, Plugin plugin, Runnable runnable, long next, long period) {
        this.id = id;
        this.plugin = plugin;
        this.runnable = runnable;
        this.next = next;
        this.period = period;
      }
    }
  }
}
