/*
 * Runs as a Bukkit plugin that cancels rain and holds the time of day in chosen worlds whose
 * environment is NORMAL, and answers the commands that switch these modes per world. Each world's
 * three flags are stored in worldsconfig.yml under NoRainWorlds, AlwaysDayWorlds and
 * AlwaysNightWorlds, and are copied into three in-memory name lists. onEnable prepares both YAML
 * files and registers the listeners, then fills the lists from the file through addWorlds and may
 * start the repeating alwaysDayNight task. The weather listener and the repeating task read only
 * the lists, while the commands re-read the file on each call and update both the file and the
 * lists. All user-facing text is looked up by key in config.yml, and its '&' codes are turned into
 * colour codes.
 */
package me.zensalix.NoRainReloaded;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener
{
  YamlConfiguration config;
  /**
   * Target of loadConfiguration; the bundled config.yml is copied here only when the file is
   * missing or a replace is forced.
   */
  File config_file = new File(getDataFolder(), "config.yml");
  /**
   * Plugin descriptor taken when the object is built; the version, errorreport and info
   * subcommands read the version from it.
   */
  PluginDescriptionFile PluginYml = getDescription();
  public boolean UpdateAviable;
  /**
   * getServerVersion returns this directly whenever it is non-null.
   */
  public String version;
  /**
   * Matches a last package segment such as "v1_8_R3": an optional 'v', one digit, '_' or '.', one
   * digit, '_' or '.', then any run of 'R' and digits.
   */
  public Pattern Version_Pattern;
  /**
   * Set by ModesFile; addWorlds and every command load the world flags from this file, so
   * ModesFile must run first.
   */
  public File modesfile;
  public FileConfiguration modesconfiguration;
  /**
   * Names of worlds where AntiRainStart cancels rain; filled by addWorlds and changed by
   * /worldrain.
   */
  public ArrayList<String> norainworlds;
  /**
   * Names of worlds that alwaysDayNight sets to AlwaysDayTime; changed by addWorlds and
   * /alwaysday.
   */
  public ArrayList<String> alwaysdayworlds; 
  /**
   * Names of worlds that alwaysDayNight sets to AlwaysNightTime; changed by addWorlds and
   * /alwaysnight.
   */
  public ArrayList<String> alwaysnightworlds; 
  /**
   * Set in onEnable before the repeating task is scheduled, because the task period and the times
   * in alwaysDayNight are read through it.
   */
  public static Main plugin;
  /**
   * Passed to Metrics in onEnable; the update checks build their query from their own local number
   * instead.
   */
  public int project;
  /**
   * Rebuilt on each update check, both in checkForUpdates and in the update subcommand.
   */
  public URL checkURL;
  public String newVersion;
  
  public Main() {
    this.Version_Pattern = Pattern.compile("(v|)[0-9][_.][0-9][_.][R0-9]*");
    this.norainworlds = new ArrayList<>();
    this.alwaysdayworlds = new ArrayList<>();
    this.alwaysnightworlds = new ArrayList<>();
    this.project = 13097;
    this.newVersion = "";
  }
  
  /**
   * Creates the data folder (one level only, through mkdir) and an empty file if they are missing,
   * then parses the file as YAML. It returns null when the file cannot be created or parsed, after
   * printing the stack trace, so callers must check for null.
   */
  public FileConfiguration conffile(String file) {
    File configFile = new File(getDataFolder(), file);
    if (!getDataFolder().exists())
      getDataFolder().mkdir();
    if (!configFile.exists()) {
      try {
        configFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    } 
    FileConfiguration config = new YamlConfiguration();
    try {
      config.load(configFile);
      return config;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
  } public String colorize(String msg) {
    String coloredMsg = "";
    for (int i = 0; i < msg.length(); i++) {
      if (msg.charAt(i) == '&') {
        coloredMsg += '§';
      } else {
        coloredMsg += msg.charAt(i);
      } 
    } 
    return coloredMsg;
  }
  /**
   * Every message key is read from the main config, so all text the plugin sends can be changed in
   * config.yml.
   */
  public String language(String msg) {
    return getConfig().getString(msg);
  }
  /**
   * Creates the data folder and worldsconfig.yml when they are missing, and leaves an existing
   * file untouched. A new file gets a header and one entry per section for "world" (rain blocked,
   * day and night off). These three sections are the ones addWorlds later opens with
   * getConfigurationSection.
   */
  public void ModesFile() {
    File dir = getDataFolder();
    if (!dir.exists()) {
      dir.mkdirs();
    }
    this.modesfile = new File(dir + File.separator + "worldsconfig" + ".yml");
    if (!this.modesfile.exists()) {
      FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
      modesconfiguration.options().header("In this File you dont need to do anything. You can add or remove worlds but all of this can be done with commands!");
      modesconfiguration.set("NoRainWorlds.world", true);
      modesconfiguration.set("AlwaysDayWorlds.world", false);
      modesconfiguration.set("AlwaysNightWorlds.world", false);
      modesconfiguration.options().copyDefaults(true);
      try {
        modesconfiguration.save(this.modesfile);
      } catch (IOException e) {
        e.printStackTrace();
      } 
    } 
  } 
  /**
   * copyDefaults lets values from the bundled defaults fill in missing keys, saveDefaultConfig
   * writes the bundled file only if none exists, and reloadConfig runs last so that later
   * getConfig calls see what is on disk.
   */
  public void loadSettings() {
    getConfig().options().copyDefaults(true);
    saveDefaultConfig();
    reloadConfig();
  } 
  /**
   * Registers the UpdateListeners instance and this class. onDisable removes both again through
   * unregisterEvents; without that, each newreload would register them a second time.
   */
  public void registerEvents() {
    Bukkit.getPluginManager().registerEvents(new UpdateListeners(this), this);
    getServer().getPluginManager().registerEvents(this, this);
  } 
  /**
   * Syncs the file and the three lists for each NORMAL world. The file is reloaded for each world,
   * so it includes the previous world's save, and it is saved once per world. For a new world
   * "farm", this writes NoRainWorlds.farm true and puts "farm" in norainworlds, then writes false
   * for the day and night entries and takes "farm" out of those lists. For an existing entry, a
   * true value adds the name when it is absent.
   */
  public void addWorlds() {
    List<World> worlds = getServer().getWorlds();
    int worldCount = worlds.size();
    for (int i = 0; i < worldCount; i++) {
      World thisWorld = worlds.get(i);
      if (thisWorld.getEnvironment().equals(World.Environment.NORMAL)) {
        FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
        // The section's contains tests whether the key exists, not its value, so an entry stored
        // as false falls through to the else-if branch.
        if (!modesconfiguration.getConfigurationSection("NoRainWorlds").contains(thisWorld.getName())) {
          modesconfiguration.set("NoRainWorlds." + thisWorld.getName(), true);
          if (!this.norainworlds.contains(thisWorld.getName())) {
            this.norainworlds.add(thisWorld.getName());
          }
        } else if (modesconfiguration.getBoolean("NoRainWorlds." + thisWorld.getName()) && 
          !this.norainworlds.contains(thisWorld.getName())) {
          this.norainworlds.add(thisWorld.getName());
        } 
        // A world with no day entry is written as false, and any copy of its name in the day list
        // is removed to match.
        if (!modesconfiguration.getConfigurationSection("AlwaysDayWorlds").contains(thisWorld.getName())) {
          modesconfiguration.set("AlwaysDayWorlds." + thisWorld.getName(), false);
          if (this.alwaysdayworlds.contains(thisWorld.getName())) {
            this.alwaysdayworlds.remove(thisWorld.getName());
          }
        } else if (modesconfiguration.getBoolean("AlwaysDayWorlds." + thisWorld.getName()) && 
          !this.alwaysdayworlds.contains(thisWorld.getName())) {
          this.alwaysdayworlds.add(thisWorld.getName());
        } 
        // Same handling as the day section, applied to the night file entry and the night list.
        if (!modesconfiguration.getConfigurationSection("AlwaysNightWorlds").contains(thisWorld.getName())) {
          modesconfiguration.set("AlwaysNightWorlds." + thisWorld.getName(), false);
          if (this.alwaysnightworlds.contains(thisWorld.getName())) {
            this.alwaysnightworlds.remove(thisWorld.getName());
          }
        } else if (modesconfiguration.getBoolean("AlwaysNightWorlds." + thisWorld.getName()) && 
          !this.alwaysnightworlds.contains(thisWorld.getName())) {
          this.alwaysnightworlds.add(thisWorld.getName());
        } 
        try {
          modesconfiguration.save(this.modesfile);
        } catch (IOException e) {
          e.printStackTrace();
        } 
      } 
    } 
  } 
  /**
   * Called by the repeating task for each NORMAL world. A world gets the configured tick time only
   * when the matching Enable toggle is on and its name is in that list. The night check runs
   * second, so a world in both lists with both toggles on ends up at AlwaysNightTime.
   */
  public void alwaysDayNight() {
    List<World> worlds = getServer().getWorlds();
    int worldCount = worlds.size();
    for (int i = 0; i < worldCount; i++) {
      World thisWorld = worlds.get(i);
      if (thisWorld.getEnvironment().equals(World.Environment.NORMAL)) {
        if (getConfig().getBoolean("Enable.AlwaysDay") && 
          this.alwaysdayworlds.contains(thisWorld.getName()))
          thisWorld.setTime(plugin.getConfig().getLong("AlwaysDayTime")); 
        if (getConfig().getBoolean("Enable.AlwaysNight") && 
          this.alwaysnightworlds.contains(thisWorld.getName()))
          thisWorld.setTime(plugin.getConfig().getLong("AlwaysNightTime")); 
      } 
    } 
  }
  /**
   * The order matters. Config files and the worlds file are created before settings are read,
   * plugin is set before anything reads it, and addWorlds runs after ModesFile because it loads
   * modesfile.
   */
  public void onEnable() {
    ConsoleCommandSender sconsole = Bukkit.getConsoleSender();
    loadConfiguration(false);
    ModesFile();
    loadSettings();
    plugin = this;
    registerEvents();
    File f = new File(getDataFolder(), "config.yml");
    if (!f.exists())
      saveDefaultConfig(); 
    // Metrics starts only when Enable.Metrics is true; project is the id handed to it.
    if (getConfig().getBoolean("Enable.Metrics"))
      new Metrics(this, project); 
    addWorlds();
    // Whether the task is scheduled is decided once, here. Turning Enable.AlwaysDay or
    // Enable.AlwaysNight on later has no effect until the next enable or reload.
    if (getConfig().getBoolean("Enable.AlwaysDay") || getConfig().getBoolean("Enable.AlwaysNight")) {
      BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
      // Timer is read in seconds and multiplied by 20 to get server ticks: Timer 5 gives a
      // 100-tick period, and the delay of 0 makes the first run start at once.
      scheduler.scheduleSyncRepeatingTask(this, new Runnable()
          {
            public void run() {
              Main.this.alwaysDayNight();
            }
          }, 0L, plugin.getConfig().getLong("Timer") * 20L);
    } 
    // The check runs on the thread calling onEnable, so a slow reply delays startup until the
    // timeouts are reached. checkForUpdates handles its own failures, and these catches cover
    // anything that escapes it.
    if (getConfig().getBoolean("Enable.Updater"))
      try {
        checkForUpdates();
      } catch (IOException e) {
        sconsole.sendMessage(colorize(language("failedtocheckupdate-message")));
      } catch (NullPointerException e) {
        sconsole.sendMessage(colorize(language("failedtocheckupdate-message")));
      } catch (Exception e) {
        sconsole.sendMessage(colorize(language("failedtocheckupdate-message")));
      }  
    sconsole.sendMessage("[NoRainReloaded] Plugin enabled. Plugin created by examplemaker");
  } 
  /**
   * The listeners are removed and every task owned by this plugin is cancelled, so that the
   * onEnable call in newreload does not leave a second weather handler or repeating task running.
   */
  public void onDisable() {
    ConsoleCommandSender sconsole = Bukkit.getConsoleSender();
    unregisterEvents();
    Bukkit.getServer().getScheduler().cancelTasks(plugin);
    sconsole.sendMessage("[NoRainReloaded] Plugin disabled. Plugin created by examplemaker");
  } 
  /**
   * Removes every listener registered under this plugin, including the UpdateListeners instance.
   */
  public void unregisterEvents() {
    HandlerList.unregisterAll(plugin);
  }
  // Stops rain from starting in worlds listed as no-rain worlds
  @EventHandler(priority = EventPriority.HIGHEST)
  public void AntiRainStart(WeatherChangeEvent event)
  {
    // At HIGHEST priority this handler runs after all lower priorities and respects a cancel made
    // by any of them. toWeatherState is true only when rain is starting, so a change back to clear
    // weather is never cancelled.
    if (!event.isCancelled() && event.toWeatherState() && 
      this.norainworlds.contains(event.getWorld().getName())) {
      event.setCancelled(true);
    }
  } 
  /**
   * In the shown calls force_replace is always false, so the bundled file is copied only when the
   * file is missing. getParentFile().mkdirs() creates the data folder before the copy.
   */
  public void loadConfiguration(boolean force_replace) {
    if (!this.config_file.exists() || force_replace) {
      this.config_file.getParentFile().mkdirs();
      copy(getResource("config.yml"), this.config_file);
    } 
    this.config = YamlConfiguration.loadConfiguration(this.config_file);
  }
  
  /**
   * Reads the stream in 1024-byte chunks until read returns -1 and writes each chunk to the file,
   * then closes both streams. Any exception is printed and ends the copy.
   */
  private void copy(InputStream in, File file) {
    try {
      OutputStream out = new FileOutputStream(file);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
      out.close();
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Queries the SpigotMC legacy update endpoint on the calling thread, so onEnable waits for the
   * response, at most 5 seconds to connect and 5 to read. Every exception is turned into the
   * failure message here, except MalformedURLException, which is dropped silently. Only a newer
   * remote version produces output; an equal or older one prints nothing.
   */
  public void checkForUpdates() throws Exception {
    // Resource number used in the query string; it is a local variable, so the field project
    // passed to Metrics plays no part here.
    int project = 52460;
    try {
      this.checkURL = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + project);
      URLConnection con = this.checkURL.openConnection();
      con.setConnectTimeout(5000);
      con.setReadTimeout(5000);
      BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
      // Only the first line of the reply is used. An empty reply gives null, which makes
      // getVersionNumber throw NullPointerException; the catch below turns that into the failure
      // message.
      String content = reader.readLine();
      reader.close();
      int localversion = getVersionNumber(getDescription().getVersion());
      int onlineVersion = getVersionNumber(content);
      // For example, a reply of "2.4" against a local "2.3.1" gives 2004000 > 2003001, so the
      // message is sent with %new_version% replaced by "2.4".
      if (onlineVersion > localversion)
        Bukkit.getConsoleSender().sendMessage(colorize(language("newupdate-message").replaceAll("%new_version%", content) + " &4&ohttps://www.spigotmc.org/resources/norainreloaded.52460/")); 
    } catch (MalformedURLException e) {
    } catch (IOException e) {
      Bukkit.getConsoleSender().sendMessage(colorize(language("failedtocheckupdate-message")));
    } catch (NullPointerException e) {
      Bukkit.getConsoleSender().sendMessage(colorize(language("failedtocheckupdate-message")));
    } catch (Exception e) {
      Bukkit.getConsoleSender().sendMessage(colorize(language("failedtocheckupdate-message")));
    }
  }
  
  /**
   * Takes the last segment of the server class's package name, so "org.bukkit.craftbukkit.v1_8_R3"
   * gives "v1_8_R3" and the method returns "v1_8_R3.". A segment that does not match
   * Version_Pattern gives an empty string.
   */
  public String getServerVersion() {
    if (this.version != null)
      return this.version; 
    String pkg = Bukkit.getServer().getClass().getPackage().getName();
    String version = pkg.substring(pkg.lastIndexOf(".") + 1);
    if (!this.Version_Pattern.matcher(version).matches())
      version = ""; 
    version = !version.isEmpty() ? (version + ".") : "";
    return version;
  }
  
  /**
   * Cuts any suffix such as "-SNAPSHOT" and gives each of the first three parts three digits, e.g.
   * "2.3.1" becomes 2003001 and "1.10" becomes 1010000, so "1.10" compares higher than "1.9.5"
   * (1009005). An empty part, no leading digit, or null, throws.
   */
  public int getVersionNumber(String version) {
    String[] parts = version.replaceAll("[^0-9.].*", "").split("\\.");
    int number = 0;
    for (int i = 0; i < 3; i++)
      number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
    return number;
  }
  
  /**
   * First help page. The usage text is fixed here and each description comes from a config key, so
   * only the descriptions can be translated.
   */
  public void showHelp(CommandSender sender) {
    sender.sendMessage(ChatColor.GOLD + "=====" + ChatColor.RED + " No Rain Reloaded - Help Page " + ChatColor.GOLD + "=====");
    sender.sendMessage(ChatColor.GOLD + "/norainreloaded" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("showsthishelppage-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/norain [world]" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("norainhelp-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/worldrain <world|all> [on|off]" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("worldrainhelp-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/wr <world|all> [on|off]" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("worldrainhelp-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/worldstats [world]" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("worldstats-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/alwaysday <world|all> [on|off]" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("alwaysday-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/alwaysnight <world|all> [on|off]" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("alwaysnight-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/nrr 2" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("nextpage-helpmessage"));
  }
  /**
   * Second help page, reached with "/nrr 2" or "/nrr help 2".
   */
  public void showHelp2(CommandSender sender) {
    sender.sendMessage(ChatColor.GOLD + "=====" + ChatColor.RED + " No Rain Reloaded - Help Page " + ChatColor.GOLD + "=====");
    sender.sendMessage(ChatColor.GOLD + "/norainreloaded 2" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("showsthishelppage-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/nrr update" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("nrrupdate-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/nrr version" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("nrrversion-helpmessage"));
    sender.sendMessage(ChatColor.GOLD + "/nrr reload" + ChatColor.DARK_RED + " - " + ChatColor.WHITE + language("nrrreload-helpmessage"));
    sender.sendMessage(ChatColor.GRAY + "NoRainReloaded plugin created by examplemaker!");
  }
  /**
   * Runs both lifecycle methods on the same instance. Config and files are re-read and listeners
   * and the task are set up again, but the three lists are fields that are never cleared, so
   * addWorlds adds to what they already hold.
   */
  public void newreload() {
    onDisable();
    onEnable();
  }
  /**
   * Dispatches on the command's registered name, not on the typed label. The first branch handles
   * every name other than norainreloaded and nrr and returns false when none matches; the nrr
   * branch at the end always returns true.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    if (!cmd.getName().equalsIgnoreCase("norainreloaded") && !cmd.getName().equalsIgnoreCase("nrr")) {
      if (cmd.getName().equalsIgnoreCase("norain") || cmd.getName().equalsIgnoreCase("nr")) {
        // Any one of the three permission nodes is enough.
        if (!sender.hasPermission("norainreloaded.norain") && !sender.hasPermission("norainreloaded.norain.*") && !sender.hasPermission("norainreloaded.*")) {
          sender.sendMessage(colorize(language("nopermission-message")));
        } else {
          // With no arguments the sender's own world is used, which a console sender does not
          // have.
          if (args.length == 0) {
            if (!(sender instanceof Player)) {
              sender.sendMessage(colorize(language("norainconsole-message")));
              return true;
            } 
            Player p = (Player)sender;
            String world = p.getWorld().getName();
            // The status comes from the file rather than from norainworlds, so it shows the stored
            // flag.
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (modesconfiguration.getBoolean("NoRainWorlds." + world)) {
              p.sendMessage(colorize(language("rainisdisabled-message").replaceAll("%world%", world)));
            } else {
              p.sendMessage(colorize(language("rainisenabled-message").replaceAll("%world%", world)));
            } 
            p.sendMessage(colorize(language("worldraintype-message").replaceAll("%world%", world)));
            return true;
          } 
          if (args.length == 1) {
            String world = args[0];
            if (getServer().getWorld(world) == null) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (!getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworld-message").replaceAll("%world%", world)));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (modesconfiguration.getBoolean("NoRainWorlds." + world)) {
              sender.sendMessage(colorize(language("rainisdisabled-message").replaceAll("%world%", world)));
            } else {
              sender.sendMessage(colorize(language("rainisenabled-message").replaceAll("%world%", world)));
            } 
            sender.sendMessage(colorize(language("worldraintype-message").replaceAll("%world%", world)));
            return true;
          } 
          // With two arguments only the type message is sent; rain is actually switched by
          // /worldrain.
          if (args.length == 2) {
            String world = args[0];
            sender.sendMessage(colorize(language("worldraintype-message").replaceAll("%world%", world)));
          } 
        } 
        return true;
      } 
      if (cmd.getName().equalsIgnoreCase("alwaysday")) {
        if (!sender.hasPermission("norainreloaded.alwaysday") && !sender.hasPermission("norainreloaded.alwaysday.*") && !sender.hasPermission("norainreloaded.*")) {
          sender.sendMessage(colorize(language("nopermission-message")));
        } else {
          // Only one argument (query) or two (world plus state) are accepted.
          if (args.length == 0 || args.length >= 3) {
            sender.sendMessage(colorize(language("notenoughargumentsad-message")));
            return true;
          } 
          if (args.length == 1) {
            String world = args[0];
            // "all" passes the existence check here, but then a query for all worlds is rejected
            // just below.
            if (getServer().getWorld(world) == null && !world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("incorrectargumentsad-message")));
              return true;
            } 
            if (!getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworldad-message").replaceAll("%world%", world)));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (modesconfiguration.getBoolean("AlwaysDayWorlds." + world)) {
              sender.sendMessage(colorize(language("alwaysdayisenabled-message").replaceAll("%world%", world)));
            } else {
              sender.sendMessage(colorize(language("alwaysdayisdisabled-message").replaceAll("%world%", world)));
            } 
            return true;
          } 
          if (args.length == 2) {
            String world = args[0];
            if (getServer().getWorld(world) == null && !world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            // The "all" test comes first, so getWorld, which would give null for "all", is never
            // called for it.
            if (!world.equalsIgnoreCase("all") && 
              !getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworldad-message").replaceAll("%world%", world)));
              return true;
            } 
            // The state word must be one of on, enable, enabled, off, disable or disabled, in any
            // letter case.
            if (!args[1].equalsIgnoreCase("on") && !args[1].equalsIgnoreCase("off") && !args[1].equalsIgnoreCase("enable") && !args[1].equalsIgnoreCase("disable") && !args[1].equalsIgnoreCase("enabled") && !args[1].equalsIgnoreCase("disabled")) {
              sender.sendMessage(colorize(language("incorrectargumentsad-message")));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("enable") || args[1].equalsIgnoreCase("enabled")) {
              if (world.equalsIgnoreCase("all")) {
                // For "all", each NORMAL world turns day on; a world that has night on in both the
                // list and the file is switched from night to day rather than skipped. The file is
                // saved and the time set once per world.
                for (World w : Bukkit.getWorlds()) {
                  String wname = w.getName();
                  if (getServer().getWorld(wname).getEnvironment().equals(World.Environment.NORMAL)) {
                    if (this.alwaysnightworlds.contains(wname) && 
                      modesconfiguration.getBoolean("AlwaysNightWorlds." + wname)) {
                      this.alwaysnightworlds.remove(wname);
                      modesconfiguration.set("AlwaysNightWorlds." + wname, false);
                      modesconfiguration.set("AlwaysDayWorlds." + wname, true);
                      try {
                        modesconfiguration.save(this.modesfile);
                      } catch (IOException e) {
                        e.printStackTrace();
                      } 
                      getServer().getWorld(wname).setTime(plugin.getConfig().getLong("AlwaysDayTime"));
                      this.alwaysdayworlds.add(wname);
                      continue;
                    } 
                    if (!this.alwaysdayworlds.contains(wname))
                      this.alwaysdayworlds.add(wname); 
                    modesconfiguration.set("AlwaysDayWorlds." + wname, true);
                    try {
                      modesconfiguration.save(this.modesfile);
                    } catch (IOException e) {
                      e.printStackTrace();
                    } 
                    getServer().getWorld(wname).setTime(plugin.getConfig().getLong("AlwaysDayTime"));
                  } 
                } 
                sender.sendMessage(colorize(language("alwaysdayenabledall-message")));
                return true;
              } 
              // A single world is refused when the list and the file both already say day is on.
              // It is also refused while night is on in both, unlike "all", which switches such
              // worlds.
              if (this.alwaysdayworlds.contains(world) && 
                modesconfiguration.getBoolean("AlwaysDayWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadyenabledad-message").replaceAll("%world%", world)));
                return true;
              } 
              if (this.alwaysnightworlds.contains(world) && 
                modesconfiguration.getBoolean("AlwaysNightWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadyalwaysnight-message").replaceAll("%world%", world)));
                return true;
              } 
              if (!this.alwaysdayworlds.contains(world))
                this.alwaysdayworlds.add(world); 
              modesconfiguration.set("AlwaysDayWorlds." + world, true);
              try {
                modesconfiguration.save(this.modesfile);
              } catch (IOException e) {
                e.printStackTrace();
              } 
              sender.sendMessage(colorize(language("alwaysdayenabled-message").replaceAll("%world%", world)));
              // The time is set at once instead of waiting for the next run of the repeating task.
              getServer().getWorld(world).setTime(plugin.getConfig().getLong("AlwaysDayTime"));
              return true;
            } 
            if (args[1].equalsIgnoreCase("off") || args[1].equalsIgnoreCase("disable") || args[1].equalsIgnoreCase("disabled")) {
              if (world.equalsIgnoreCase("all")) {
                for (World w : Bukkit.getWorlds()) {
                  String wname = w.getName();
                  if (getServer().getWorld(wname).getEnvironment().equals(World.Environment.NORMAL)) {
                    // Turning day off for all worlds clears the list entry and file flag but
                    // leaves the current time as it is.
                    if (this.alwaysdayworlds.contains(wname))
                      this.alwaysdayworlds.remove(wname); 
                    modesconfiguration.set("AlwaysDayWorlds." + wname, false);
                    try {
                      modesconfiguration.save(this.modesfile);
                    } catch (IOException e) {
                      e.printStackTrace();
                    } 
                  } 
                } 
                sender.sendMessage(colorize(language("alwaysdaydisabledall-message")));
                return true;
              } 
              // "Already disabled" needs both the list and the file to say off; if either says on,
              // both are cleared below.
              if (!this.alwaysdayworlds.contains(world) && 
                !modesconfiguration.getBoolean("AlwaysDayWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadydisabledad-message").replaceAll("%world%", world)));
                return true;
              } 
              if (this.alwaysdayworlds.contains(world))
                this.alwaysdayworlds.remove(world); 
              modesconfiguration.set("AlwaysDayWorlds." + world, false);
              try {
                modesconfiguration.save(this.modesfile);
              } catch (IOException e) {
                e.printStackTrace();
              } 
              sender.sendMessage(colorize(language("alwaysdaydisabled-message").replaceAll("%world%", world)));
              return true;
            } 
          } 
        } 
        return true;
      } 
      // Mirrors /alwaysday with the day and night lists, file sections, times and message keys
      // swapped.
      if (cmd.getName().equalsIgnoreCase("alwaysnight")) {
        if (!sender.hasPermission("norainreloaded.alwaysnight") && !sender.hasPermission("norainreloaded.alwaysnight.*") && !sender.hasPermission("norainreloaded.*")) {
          sender.sendMessage(colorize(language("nopermission-message")));
        } else {
          if (args.length == 0 || args.length >= 3) {
            sender.sendMessage(colorize(language("notenoughargumentsan-message")));
            return true;
          } 
          if (args.length == 1) {
            String world = args[0];
            if (getServer().getWorld(world) == null && !world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("incorrectargumentsan-message")));
              return true;
            } 
            if (!getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworldan-message").replaceAll("%world%", world)));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (modesconfiguration.getBoolean("AlwaysNightWorlds." + world)) {
              sender.sendMessage(colorize(language("alwaysnightisenabled-message").replaceAll("%world%", world)));
            } else {
              sender.sendMessage(colorize(language("alwaysnightisdisabled-message").replaceAll("%world%", world)));
            } 
            return true;
          } 
          if (args.length == 2) {
            String world = args[0];
            if (getServer().getWorld(world) == null && !world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (!world.equalsIgnoreCase("all") && 
              !getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworldan-message").replaceAll("%world%", world)));
              return true;
            } 
            if (!args[1].equalsIgnoreCase("on") && !args[1].equalsIgnoreCase("off") && !args[1].equalsIgnoreCase("enable") && !args[1].equalsIgnoreCase("disable") && !args[1].equalsIgnoreCase("enabled") && !args[1].equalsIgnoreCase("disabled")) {
              sender.sendMessage(colorize(language("incorrectargumentsan-message")));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("enable") || args[1].equalsIgnoreCase("enabled")) {
              if (world.equalsIgnoreCase("all")) {
                for (World w : Bukkit.getWorlds()) {
                  String wname = w.getName();
                  if (getServer().getWorld(wname).getEnvironment().equals(World.Environment.NORMAL)) {
                    // For "all", a world with day on in both the list and the file is switched
                    // from day to night.
                    if (this.alwaysdayworlds.contains(wname) && 
                      modesconfiguration.getBoolean("AlwaysDayWorlds." + wname)) {
                      this.alwaysdayworlds.remove(wname);
                      modesconfiguration.set("AlwaysNightWorlds." + wname, true);
                      modesconfiguration.set("AlwaysDayWorlds." + wname, false);
                      try {
                        modesconfiguration.save(this.modesfile);
                      } catch (IOException e) {
                        e.printStackTrace();
                      } 
                      getServer().getWorld(wname).setTime(plugin.getConfig().getLong("AlwaysNightTime"));
                      this.alwaysnightworlds.add(wname);
                      continue;
                    } 
                    if (!this.alwaysnightworlds.contains(wname))
                      this.alwaysnightworlds.add(wname); 
                    modesconfiguration.set("AlwaysNightWorlds." + wname, true);
                    try {
                      modesconfiguration.save(this.modesfile);
                    } catch (IOException e) {
                      e.printStackTrace();
                    } 
                    getServer().getWorld(wname).setTime(plugin.getConfig().getLong("AlwaysNightTime"));
                  } 
                } 
                sender.sendMessage(colorize(language("alwaysnightenabledall-message")));
                return true;
              } 
              if (this.alwaysnightworlds.contains(world) && 
                modesconfiguration.getBoolean("AlwaysNightWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadyenabledan-message").replaceAll("%world%", world)));
                return true;
              } 
              // A single world is refused while day is on in both the list and the file.
              if (this.alwaysdayworlds.contains(world) && 
                modesconfiguration.getBoolean("AlwaysDayWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadyalwaysday-message").replaceAll("%world%", world)));
                return true;
              } 
              if (!this.alwaysnightworlds.contains(world))
                this.alwaysnightworlds.add(world); 
              modesconfiguration.set("AlwaysNightWorlds." + world, true);
              try {
                modesconfiguration.save(this.modesfile);
              } catch (IOException e) {
                e.printStackTrace();
              } 
              sender.sendMessage(colorize(language("alwaysnightenabled-message").replaceAll("%world%", world)));
              getServer().getWorld(world).setTime(plugin.getConfig().getLong("AlwaysNightTime"));
              return true;
            } 
            if (args[1].equalsIgnoreCase("off") || args[1].equalsIgnoreCase("disable") || args[1].equalsIgnoreCase("disabled")) {
              if (world.equalsIgnoreCase("all")) {
                for (World w : Bukkit.getWorlds()) {
                  String wname = w.getName();
                  if (getServer().getWorld(wname).getEnvironment().equals(World.Environment.NORMAL)) {
                    if (this.alwaysnightworlds.contains(wname))
                      this.alwaysnightworlds.remove(wname); 
                    modesconfiguration.set("AlwaysNightWorlds." + wname, false);
                    try {
                      modesconfiguration.save(this.modesfile);
                    } catch (IOException e) {
                      e.printStackTrace();
                    } 
                  } 
                } 
                sender.sendMessage(colorize(language("alwaysnightdisabledall-message")));
                return true;
              } 
              if (!this.alwaysnightworlds.contains(world) && 
                !modesconfiguration.getBoolean("AlwaysNightWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadydisabledan-message").replaceAll("%world%", world)));
                return true;
              } 
              if (this.alwaysnightworlds.contains(world))
                this.alwaysnightworlds.remove(world); 
              modesconfiguration.set("AlwaysNightWorlds." + world, false);
              try {
                modesconfiguration.save(this.modesfile);
              } catch (IOException e) {
                e.printStackTrace();
              } 
              sender.sendMessage(colorize(language("alwaysnightdisabled-message").replaceAll("%world%", world)));
              return true;
            } 
          } 
        } 
        return true;
      } 
      // Checks the same permission nodes as /norain.
      if (cmd.getName().equalsIgnoreCase("worldstats") || cmd.getName().equalsIgnoreCase("worldstatus")) {
        if (!sender.hasPermission("norainreloaded.norain") && !sender.hasPermission("norainreloaded.norain.*") && !sender.hasPermission("norainreloaded.*")) {
          sender.sendMessage(colorize(language("nopermission-message")));
        } else {
          if (args.length == 0) {
            if (!(sender instanceof Player)) {
              sender.sendMessage(colorize(language("noworldstatus-message")));
              return true;
            } 
            Player p = (Player)sender;
            String world = p.getWorld().getName();
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            String rain = "";
            String alwaysday = "";
            String alwaysnight = "";
            // The rain line is inverted: a true NoRainWorlds flag shows the "disabled" text,
            // because rain is off in that world.
            if (modesconfiguration.getBoolean("NoRainWorlds." + world)) {
              rain = colorize(language("disabled-message"));
            } else {
              rain = colorize(language("enabled-message"));
            } 
            if (modesconfiguration.getBoolean("AlwaysDayWorlds." + world)) {
              alwaysday = colorize(language("enabled-message"));
            } else {
              alwaysday = colorize(language("disabled-message"));
            } 
            if (modesconfiguration.getBoolean("AlwaysNightWorlds." + world)) {
              alwaysnight = colorize(language("enabled-message"));
            } else {
              alwaysnight = colorize(language("disabled-message"));
            } 
            p.sendMessage(colorize(language("worldstatus-message").replaceAll("%world%", world)));
            p.sendMessage(colorize(language("statusworldrain-message").replaceAll("%rain%", rain)));
            p.sendMessage(colorize(language("statusalwaysday-message").replaceAll("%alwaysday%", alwaysday)));
            p.sendMessage(colorize(language("statusalwaysnight-message").replaceAll("%alwaysnight%", alwaysnight)));
            return true;
          } 
          if (args.length == 1) {
            String world = args[0];
            if (getServer().getWorld(world) == null) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (!getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworld-message").replaceAll("%world%", world)));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            String rain = "";
            String alwaysday = "";
            String alwaysnight = "";
            if (modesconfiguration.getBoolean("NoRainWorlds." + world)) {
              rain = colorize(language("disabled-message"));
            } else {
              rain = colorize(language("enabled-message"));
            } 
            if (modesconfiguration.getBoolean("AlwaysDayWorlds." + world)) {
              alwaysday = colorize(language("enabled-message"));
            } else {
              alwaysday = colorize(language("disabled-message"));
            } 
            if (modesconfiguration.getBoolean("AlwaysNightWorlds." + world)) {
              alwaysnight = colorize(language("enabled-message"));
            } else {
              alwaysnight = colorize(language("disabled-message"));
            } 
            sender.sendMessage(colorize(language("worldstatus-message").replaceAll("%world%", world)));
            sender.sendMessage(colorize(language("statusworldrain-message").replaceAll("%rain%", rain)));
            sender.sendMessage(colorize(language("statusalwaysday-message").replaceAll("%alwaysday%", alwaysday)));
            sender.sendMessage(colorize(language("statusalwaysnight-message").replaceAll("%alwaysnight%", alwaysnight)));
            return true;
          } 
          // Two arguments get the noworldstatus message with %world% replaced.
          if (args.length == 2) {
            String world = args[0];
            sender.sendMessage(colorize(language("noworldstatus-message").replaceAll("%world%", world)));
          } 
        } 
        return true;
      } 
      // Here "off" means rain is blocked (the world is added to norainworlds and the flag set to
      // true), and "on" means rain is allowed again.
      if (cmd.getName().equalsIgnoreCase("worldrain") || cmd.getName().equalsIgnoreCase("wr")) {
        if (!sender.hasPermission("norainreloaded.norain") && !sender.hasPermission("norainreloaded.norain.*") && !sender.hasPermission("norainreloaded.*")) {
          sender.sendMessage(colorize(language("nopermission-message")));
        } else {
          if (args.length == 0 || args.length >= 3) {
            sender.sendMessage(colorize(language("notenougharguments-message")));
            return true;
          } 
          if (args.length == 1) {
            String world = args[0];
            if (getServer().getWorld(world) == null && !world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("incorrectarguments-message")));
              return true;
            } 
            if (!getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworld-message").replaceAll("%world%", world)));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (modesconfiguration.getBoolean("NoRainWorlds." + world)) {
              sender.sendMessage(colorize(language("rainisdisabled-message").replaceAll("%world%", world)));
            } else {
              sender.sendMessage(colorize(language("rainisenabled-message").replaceAll("%world%", world)));
            } 
            return true;
          } 
          if (args.length == 2) {
            String world = args[0];
            if (getServer().getWorld(world) == null && !world.equalsIgnoreCase("all")) {
              sender.sendMessage(colorize(language("cantfindworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (!world.equalsIgnoreCase("all") && 
              !getServer().getWorld(world).getEnvironment().equals(World.Environment.NORMAL)) {
              sender.sendMessage(colorize(language("notanormalworld-message").replaceAll("%world%", world)));
              return true;
            } 
            if (!args[1].equalsIgnoreCase("on") && !args[1].equalsIgnoreCase("off") && !args[1].equalsIgnoreCase("enable") && !args[1].equalsIgnoreCase("disable") && !args[1].equalsIgnoreCase("enabled") && !args[1].equalsIgnoreCase("disabled")) {
              sender.sendMessage(colorize(language("incorrectarguments-message")));
              return true;
            } 
            FileConfiguration modesconfiguration = YamlConfiguration.loadConfiguration(this.modesfile);
            if (args[1].equalsIgnoreCase("off") || args[1].equalsIgnoreCase("disable") || args[1].equalsIgnoreCase("disabled")) {
              if (world.equalsIgnoreCase("all")) {
                for (World w : Bukkit.getWorlds()) {
                  String wname = w.getName();
                  if (getServer().getWorld(wname).getEnvironment().equals(World.Environment.NORMAL)) {
                    if (!this.norainworlds.contains(wname))
                      this.norainworlds.add(wname); 
                    modesconfiguration.set("NoRainWorlds." + wname, true);
                    try {
                      modesconfiguration.save(this.modesfile);
                    } catch (IOException e) {
                      e.printStackTrace();
                    } 
                    // Setting the remaining weather duration to one tick makes the current weather
                    // end on the next tick. Any switch to rain that follows is cancelled by
                    // AntiRainStart, because the world is now listed.
                    getServer().getWorld(wname).setWeatherDuration(1);
                  } 
                } 
                sender.sendMessage(colorize(language("raindisabledall-message")));
                return true;
              } 
              // "Already disabled" is reported only when the list and the file both block rain;
              // otherwise both are set.
              if (this.norainworlds.contains(world) && 
                modesconfiguration.getBoolean("NoRainWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadydisabled-message").replaceAll("%world%", world)));
                return true;
              } 
              if (!this.norainworlds.contains(world))
                this.norainworlds.add(world); 
              modesconfiguration.set("NoRainWorlds." + world, true);
              try {
                modesconfiguration.save(this.modesfile);
              } catch (IOException e) {
                e.printStackTrace();
              } 
              sender.sendMessage(colorize(language("raindisabled-message").replaceAll("%world%", world)));
              getServer().getWorld(world).setWeatherDuration(1);
              return true;
            } 
            // Allowing rain again only clears the list entry and file flag; the current weather is
            // not touched.
            if (args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("enable") || args[1].equalsIgnoreCase("enabled")) {
              if (world.equalsIgnoreCase("all")) {
                for (World w : Bukkit.getWorlds()) {
                  String wname = w.getName();
                  if (getServer().getWorld(wname).getEnvironment().equals(World.Environment.NORMAL)) {
                    if (this.norainworlds.contains(wname))
                      this.norainworlds.remove(wname); 
                    modesconfiguration.set("NoRainWorlds." + wname, false);
                    try {
                      modesconfiguration.save(this.modesfile);
                    } catch (IOException e) {
                      e.printStackTrace();
                    } 
                  } 
                } 
                sender.sendMessage(colorize(language("rainenabledall-message")));
                return true;
              } 
              // "Already enabled" needs both the list and the file to say rain is allowed.
              if (!this.norainworlds.contains(world) && 
                !modesconfiguration.getBoolean("NoRainWorlds." + world)) {
                sender.sendMessage(colorize(language("alreadyenabled-message").replaceAll("%world%", world)));
                return true;
              } 
              if (this.norainworlds.contains(world))
                this.norainworlds.remove(world); 
              modesconfiguration.set("NoRainWorlds." + world, false);
              try {
                modesconfiguration.save(this.modesfile);
              } catch (IOException e) {
                e.printStackTrace();
              } 
              sender.sendMessage(colorize(language("rainenabled-message").replaceAll("%world%", world)));
              return true;
            } 
          } 
        } 
        return true;
      } 
      // False for a command name this method does not handle, which leaves Bukkit to show its
      // usage text.
      return false;
    } 
    if (args.length >= 0) {
      // A bare /nrr or /norainreloaded shows the first help page.
      if (args.length == 0) {
        showHelp(sender);
      } else if (args.length == 1) {
        if (args[0].equalsIgnoreCase("1")) {
          showHelp(sender);
          return true;
        } 
        if (args[0].equalsIgnoreCase("2")) {
          showHelp2(sender);
          return true;
        } 
        if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h")) {
          showHelp(sender);
          return true;
        } 
        // The success message is sent before newreload runs. Without a return, control falls
        // through the remaining checks to the final return true.
        if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("r")) {
          if (sender.hasPermission("norainreloaded.reload") || sender.hasPermission("norainreloaded.*")) {
            sender.sendMessage(ChatColor.GREEN + "You have succesfully reloaded NoRainReloaded!");
            newreload();
          } else {
            sender.sendMessage(colorize(language("nopermission-message")));
          } 
        } 
        // Reports the version from the descriptor taken at construction.
        if (args[0].equalsIgnoreCase("version") || args[0].equalsIgnoreCase("v")) {
          sender.sendMessage(colorize("&aThe actual version of &2NoRainReloaded &ais: &l" + this.PluginYml.getVersion()));
          return true;
        } 
        // The report goes to the console, and the sender gets only a confirmation line.
        if (args[0].equalsIgnoreCase("errorreport") || args[0].equalsIgnoreCase("bugreport")) {
          ConsoleCommandSender sconsole = Bukkit.getConsoleSender();
          sconsole.sendMessage("[NRR-ErrorReport] No Rain Reloaded Error Report Begining:");
          sconsole.sendMessage("[NRR-ErrorReport] Plugin version: " + this.PluginYml.getVersion());
          sconsole.sendMessage("[NRR-ErrorReport] Config version: " + getConfig().getString("FileVersion"));
          // The server type is guessed from the prefix of the version string; any other prefix is
          // reported as unknown.
          if (Bukkit.getVersion().startsWith("git-Bukkit")) {
            sconsole.sendMessage("[NRR-ErrorReport] Craftbukkit jar: " + Bukkit.getVersion() + " (Implementing API version " + Bukkit.getBukkitVersion() + ")");
          } else if (Bukkit.getVersion().startsWith("git-Spigot")) {
            sconsole.sendMessage("[NRR-ErrorReport] Spigot jar: " + Bukkit.getVersion() + " (Implementing API version " + Bukkit.getBukkitVersion() + ")");
          } else {
            sconsole.sendMessage("[NRR-ErrorReport] Unknown jar: " + Bukkit.getVersion() + " (Implementing API version " + Bukkit.getBukkitVersion() + ")");
          } 
          sconsole.sendMessage("[NRR-ErrorReport] Online players: " + 
              sender.getServer().getOnlinePlayers().size() + 
              "/" + 
              Bukkit.getServer().getMaxPlayers());
          sconsole.sendMessage("[NRR-ErrorReport] Flight allowed: " + Bukkit.getAllowFlight());
          Runtime runtime = Runtime.getRuntime();
          // Bytes are turned into whole mebibytes by two integer divisions, so 268435456 free
          // bytes is shown as 256.
          sconsole.sendMessage("[NRR-ErrorReport] Free RAM: " + runtime.freeMemory() / 1024L / 1024L);
          sconsole.sendMessage("[NRR-ErrorReport] No Rain Reloaded Error Report Finished.");
          sender.sendMessage(colorize("&4No Rain Reloaded bug reporter generated!"));
          return true;
        } 
        // Same check as checkForUpdates, but the reply goes to the sender, a "no update" reply is
        // added, and stack traces are printed. It blocks the calling thread until the response
        // arrives, at most 5 seconds to connect and 5 to read.
        if (args[0].equalsIgnoreCase("update") || args[0].equalsIgnoreCase("u")) {
          // Any one of the three permission nodes is enough to run the check.
          if (sender.hasPermission("norainreloaded.updatenotify") || 
            sender.hasPermission("norainreloaded.update") || 
            sender.hasPermission("norainreloaded.*")) {
            int project = 52460;
            try {
              this.checkURL = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + project);
              URLConnection con = this.checkURL.openConnection();
              con.setConnectTimeout(5000);
              con.setReadTimeout(5000);
              BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
              String content = reader.readLine();
              reader.close();
              int localversion = getVersionNumber(getDescription().getVersion());
              int onlineVersion = getVersionNumber(content);
              if (onlineVersion > localversion) {
                sender.sendMessage(colorize(language("newupdate-message")
                        .replaceAll("%new_version%", content) + " &4&ohttps://www.spigotmc.org/resources/norainreloaded.52460/"));
              } else {
                sender.sendMessage(colorize(language("didntfoundanupdate-message")));
              } 
            } catch (MalformedURLException e) {
            
            } catch (IOException e) {
              sender.sendMessage(colorize(language("failedtocheckupdate-message")));
              e.printStackTrace();
            } catch (NullPointerException e) {
              sender.sendMessage(colorize(language("failedtocheckupdate-message")));
              e.printStackTrace();
            } catch (Exception e) {
              sender.sendMessage(colorize(language("failedtocheckupdate-message")));
              e.printStackTrace();
            } 
          } else {
            sender.sendMessage(colorize(language("nopermission-message")));
            return true;
          } 
          return true;
        } 
        // Unlike the other subcommands there is no return here, so it reaches the final return
        // true; an unknown single argument also ends there without a message.
        if (args[0].equalsIgnoreCase("info")) {
          sender.sendMessage(colorize("&2&lNoRainReloaded:"));
          sender.sendMessage(colorize("&2Version: &a" + this.PluginYml.getVersion()));
          sender.sendMessage(colorize("&2Author: &aexamplemaker"));
          sender.sendMessage(colorize("&2Website: &ahttps://www.spigotmc.org/resources/norainreloaded.52460/"));
        } 
      } else if (args.length == 2 && 
        (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h"))) {
        if (args[1].equalsIgnoreCase("1")) {
          showHelp(sender);
          return true;
        } 
        if (args[1].equalsIgnoreCase("2")) {
          showHelp2(sender);
          return true;
        } 
      } 
    } 
    return true;
  }
}
