/*
 * Tests the NoRainReloaded plug-in end to end through a ConsoleServer. Each test gets a fresh
 * temporary folder, a server whose plug-ins live in its plugins folder, and that server's world
 * named world. enable loads the compiled plug-in, and it is called first in each test, before any
 * plug-in command is typed. The test then drives the plug-in with console lines through run.
 * Checks compare the lines a call printed, the world's time and storm after ticks, the registered
 * handlers and scheduled tasks, and the YAML files saved under plugins/NoRainReloaded. Every test
 * ends by sending stop.
 */
package me.zensalix.NoRainReloaded;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsServer;

import stubs.server.ConsoleServer;
import stubs.server.UpdateEndpoint;

/** Each command and event of the plug-in, loaded by the server stand-in from target/classes and used through its console. */
class MainTest {
  /**
   * Printed on each enable, so a reload prints it again.
   */
  static final String ENABLED = "[NoRainReloaded] Plugin enabled. Plugin created by examplemaker";
  /**
   * The tests expect this after the endpoint is stopped and when a connection never answers, and
   * not when the flags are switched off.
   */
  static final String FAILED = "Could not check for a NoRainReloaded update.";
  /**
   * Printed when the version served for resource 52460 is newer than the plug-in's 1.0.
   */
  static final String NEW = "A new version of NoRainReloaded is out: 1.1. Get it at https://www.spigotmc.org/resources/norainreloaded.52460/";

  /**
   * JUnit makes a new empty folder for each test, so no file from one test is seen by the next.
   */
  @TempDir
  File dir;
  ConsoleServer server;
  /**
   * This world is listed in NoRainWorlds as true right after enable.
   */
  ConsoleServer.StandInWorld world;

  @BeforeEach
  void create() {
    // Plug-in folders such as NoRainReloaded and bStats are expected under dir/plugins.
    server = new ConsoleServer(new File(dir, "plugins"));
    world = server.world("world");
  }

  @AfterEach
  void stop() {
    // Disables the plug-in at the end of every test, whatever the test did.
    server.handle("stop");
  }

  Main enable() {
    // Loads from the compiled classes in target/classes, so the main sources must be built before
    // these tests run.
    server.load(new File("target/classes"));
    // The plug-in is expected to be the first one loaded; the cast throws ClassCastException
    // otherwise.
    return (Main) server.plugins.get(0);
  }

  /** The lines that a console line prints. */
  List<String> run(String line) {
    // printed keeps every line of the test, so the answer is the slice this line added: with 5
    // lines before and 2 printed, items 5 and 6.
    int from = server.printed.size();
    server.handle(line);
    // Copied so that later printing, which grows printed, can't invalidate the returned subList
    // view.
    return new ArrayList<>(server.printed.subList(from, server.printed.size()));
  }

  void tick(int ticks) {
    // Each server.tick is one game tick; the day and night test expects the plug-in's task to run
    // every 100 of them.
    for (int i = 0; i < ticks; i++)
      server.tick();
  }

  File file(String name) {
    return new File(dir, "plugins/NoRainReloaded/" + name);
  }

  /**
   * Read from disk on each call, so checks see what the plug-in saved.
   */
  YamlConfiguration worlds() {
    return YamlConfiguration.loadConfiguration(file("worldsconfig.yml"));
  }

  void editConfig(String from, String to) throws IOException {
    // String.replace changes every occurrence, not just the first; the flags-off test relies on
    // this.
    String text = new String(Files.readAllBytes(file("config.yml").toPath()), StandardCharsets.UTF_8);
    Files.write(file("config.yml").toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
  }

  @Test
  void enableWritesTheFilesRegistersTheListenersAndStartsTaskAndMetrics() throws IOException {
    enable();
    assertTrue(server.printed.contains(ENABLED));
    // The saved config.yml must equal the bundled resource byte for byte, comments included.
    assertArrayEquals(Files.readAllBytes(new File("src/main/resources/config.yml").toPath()), Files.readAllBytes(file("config.yml").toPath()));
    YamlConfiguration worlds = worlds();
    assertTrue(worlds.getBoolean("NoRainWorlds.world"));
    // isSet tells a stored false from a missing key, which getBoolean alone would also read as
    // false.
    assertTrue(worlds.isSet("AlwaysDayWorlds.world") && !worlds.getBoolean("AlwaysDayWorlds.world"));
    assertTrue(worlds.isSet("AlwaysNightWorlds.world") && !worlds.getBoolean("AlwaysNightWorlds.world"));
    // Only the normal world gets entries; the nether and end worlds are left out.
    assertFalse(worlds.isSet("NoRainWorlds.world_nether") || worlds.isSet("NoRainWorlds.world_the_end"));
    // The manager keeps one entry per @EventHandler method, so 2 counts handler methods, not
    // listener objects.
    assertEquals(2, server.getPluginManager().getRegisteredListeners().size());
    assertEquals(1, server.scheduler.tasks.size());
    // Metrics show up as the bStats config under plugins/bStats.
    assertTrue(new File(dir, "plugins/bStats/config.yml").exists());
  }

  @Test
  void enableFlagsOffLeaveOutMetricsTaskAndUpdateCheck() throws IOException {
    // config.yml is put in place before enable, so the plug-in keeps this edited copy.
    file("config.yml").getParentFile().mkdirs();
    Files.copy(new File("src/main/resources/config.yml").toPath(), file("config.yml").toPath());
    // Every true becomes false: metrics, the timer task and the update check are all expected to
    // be missing.
    editConfig("true", "false");
    enable();
    assertFalse(new File(dir, "plugins/bStats").exists());
    assertTrue(server.scheduler.tasks.isEmpty());
    assertFalse(server.printed.contains(FAILED));
  }

  @Test
  void disableUnregistersTheListenersAndCancelsTheTasks() {
    enable();
    assertEquals(asList("[NoRainReloaded] Plugin disabled. Plugin created by examplemaker"), run("stop"));
    assertTrue(server.getPluginManager().getRegisteredListeners().isEmpty());
    assertTrue(server.scheduler.tasks.isEmpty());
  }

  @Test
  void rainIsCancelledOnlyInNoRainWorldsAndClearingNever() {
    enable();
    // world starts as a no-rain world, so its change to rain is cancelled; world_nether has no
    // entry and rains.
    assertEquals(asList("Weather in world: clear"), run("weather world rain"));
    assertEquals(asList("Weather in world_nether: rain"), run("weather world_nether rain"));
    run("wr world on");
    assertEquals(asList("Weather in world: rain"), run("weather world rain"));
    // Rain is blocked again, yet the change to clear weather goes through: only changes to rain
    // are cancelled.
    run("wr world off");
    assertEquals(asList("Weather in world: clear"), run("weather world clear"));
  }

  @Test
  void theTaskKeepsListedWorldsAtDayOrNightEveryTimerSeconds() {
    enable();
    run("alwaysday world on");
    // Trace: the task sets 6000 on the first tick, lets 99 ticks advance the time to 99, then sets
    // 6000 on the 100th.
    world.setTime(0);
    tick(1);
    assertEquals(6000, world.getTime());
    world.setTime(0);
    tick(99);
    assertEquals(99, world.getTime());
    tick(1);
    assertEquals(6000, world.getTime());
    run("alwaysday world off");
    run("alwaysnight world on");
    world.setTime(0);
    tick(100);
    assertEquals(18000, world.getTime());
  }

  @Test
  void norainTellsThePlayersWorldOrTheNamedOne() {
    enable();
    // The words after the name are the permissions the joined player holds.
    run("join Steve norainreloaded.norain");
    // With no world named, the player's own world is used; lines sent to a player carry the
    // player's name in front.
    assertEquals(asList("Steve: Rain is disabled in world.", "Steve: Change it with /worldrain world <on|off>."), run("as Steve norain"));
    run("wr world on");
    assertEquals(asList("Rain is enabled in world.", "Change it with /worldrain world <on|off>."), run("nr world"));
  }

  @Test
  void consoleWithoutWorldUnknownOrNetherWorldAndMissingPermissionAreRefused() {
    enable();
    run("join Alex");
    assertEquals(asList("From the console, name the world: /norain <world>"), run("norain"));
    assertEquals(asList("From the console, name the world: /worldstats <world>"), run("worldstats"));
    assertEquals(asList("The world nowhere does not exist."), run("norain nowhere"));
    assertEquals(asList("world_nether is not a normal world: it has no rain to block."), run("worldstats world_nether"));
    assertEquals(asList("world_the_end is not a normal world: it can't be kept at day."), run("alwaysday world_the_end on"));
    assertEquals(asList("Alex: You do not have permission to do that."), run("as Alex norain"));
    assertEquals(asList("Alex: You do not have permission to do that."), run("as Alex alwaysnight world on"));
    assertEquals(asList("Alex: You do not have permission to do that."), run("as Alex nrr update"));
    assertEquals(asList("Alex: You do not have permission to do that."), run("as Alex nrr reload"));
    // None of these refusals disables the plug-in.
    assertFalse(server.printed.contains("[NoRainReloaded] Plugin disabled. Plugin created by examplemaker"));
  }

  @Test
  void worldrainBlocksAndAllowsRainInTheFileAndAtOnce() {
    enable();
    assertEquals(asList("Rain is disabled in world."), run("wr world"));
    assertEquals(asList("Rain is now enabled in world."), run("wr world on"));
    assertFalse(worlds().getBoolean("NoRainWorlds.world"));
    // Rain is allowed here, so the storm starts and is still on when rain is blocked again.
    run("weather world rain");
    assertEquals(asList("Rain is now disabled in world."), run("worldrain world disabled"));
    assertTrue(worlds().getBoolean("NoRainWorlds.world"));
    assertTrue(world.hasStorm());
    // The storm is gone one tick after rain is blocked, not at once.
    tick(1);
    assertFalse(world.hasStorm());
    // all writes the setting for every world and answers with every world instead of a name.
    assertEquals(asList("Rain is now enabled in every world."), run("wr all enable"));
    assertFalse(worlds().getBoolean("NoRainWorlds.world"));
    assertEquals(asList("Rain is now disabled in every world."), run("wr all off"));
    assertTrue(worlds().getBoolean("NoRainWorlds.world"));
  }

  @Test
  void worldrainRefusesAllAloneBadWordsAndWhatIsAlreadySo() {
    enable();
    // With no arguments on|off shows as optional; with all alone or an unknown word it shows as
    // required.
    assertEquals(asList("Usage: /worldrain <world|all> [on|off]"), run("wr"));
    assertEquals(asList("Usage: /worldrain <world|all> <on|off>"), run("wr all"));
    assertEquals(asList("Usage: /worldrain <world|all> <on|off>"), run("wr world sideways"));
    assertEquals(asList("Rain is already disabled in world."), run("wr world off"));
    run("wr world on");
    assertEquals(asList("Rain is already enabled in world."), run("wr world on"));
  }

  @Test
  void alwaysdaySetsTheTimeAtOnceAndListsTheWorld() {
    enable();
    assertEquals(asList("Always day is disabled in world."), run("alwaysday world"));
    assertEquals(asList("Always day is now enabled in world."), run("alwaysday world on"));
    // The time is set at once, without waiting for a tick.
    assertEquals(6000, world.getTime());
    assertTrue(worlds().getBoolean("AlwaysDayWorlds.world"));
    assertEquals(asList("Always day is already enabled in world."), run("alwaysday world on"));
    assertEquals(asList("Always day is now disabled in world."), run("alwaysday world off"));
    assertFalse(worlds().getBoolean("AlwaysDayWorlds.world"));
    assertEquals(asList("Always day is already disabled in world."), run("alwaysday world off"));
    assertEquals(asList("Usage: /alwaysday <world|all> <on|off>"), run("alwaysday all"));
  }

  @Test
  void alwaysnightSetsTheTimeAtOnceAndListsTheWorld() {
    enable();
    assertEquals(asList("Always night is now enabled in world."), run("alwaysnight world on"));
    assertEquals(18000, world.getTime());
    assertEquals(asList("Always night is enabled in world."), run("alwaysnight world"));
    assertEquals(asList("Always night is already enabled in world."), run("alwaysnight world on"));
    assertEquals(asList("Always night is now disabled in every world."), run("alwaysnight all off"));
    assertFalse(worlds().getBoolean("AlwaysNightWorlds.world"));
    assertEquals(asList("Always night is already disabled in world."), run("alwaysnight world off"));
  }

  @Test
  void aSingleWorldCantBeDayAndNightButAllSwitchesItOver() {
    enable();
    run("alwaysnight world on");
    // One world can't hold both modes, so turning one on is refused while the other is on.
    assertEquals(asList("world is always night: turn that off first with /alwaysnight world off."), run("alwaysday world on"));
    // all instead switches world over: AlwaysDayWorlds.world becomes true and
    // AlwaysNightWorlds.world false.
    assertEquals(asList("Always day is now enabled in every world."), run("alwaysday all on"));
    assertEquals(6000, world.getTime());
    assertTrue(worlds().getBoolean("AlwaysDayWorlds.world") && !worlds().getBoolean("AlwaysNightWorlds.world"));
    assertEquals(asList("world is always day: turn that off first with /alwaysday world off."), run("alwaysnight world on"));
    assertEquals(asList("Always night is now enabled in every world."), run("alwaysnight all on"));
    assertEquals(18000, world.getTime());
    assertTrue(worlds().getBoolean("AlwaysNightWorlds.world") && !worlds().getBoolean("AlwaysDayWorlds.world"));
    world.setTime(0);
    // The next tick puts the time back to 18000, so the day setting no longer applies to world.
    tick(1);
    assertEquals(18000, world.getTime());
  }

  @Test
  void worldstatsShowsRainAlwaysDayAndAlwaysNight() {
    enable();
    run("alwaysnight world on");
    assertEquals(asList("Status of world:", "Rain: disabled", "Always day: disabled", "Always night: enabled"), run("worldstats world"));
    // The wildcard permission is enough here, and worldstatus answers as worldstats does.
    run("join Steve norainreloaded.*");
    assertEquals(asList("Steve: Status of world:", "Steve: Rain: disabled", "Steve: Always day: disabled", "Steve: Always night: enabled"), run("as Steve worldstatus"));
  }

  @Test
  void norainreloadedShowsTheHelpPages() {
    enable();
    List<String> first = run("norainreloaded");
    // Page one has 9 lines, its last pointing to page 2; help and h 1 give the same page.
    assertEquals(9, first.size());
    assertEquals("/nrr 2 - The next help page.", first.get(8));
    assertEquals(first, run("nrr help"));
    assertEquals(first, run("nrr h 1"));
    List<String> second = run("nrr 2");
    assertEquals(6, second.size());
    assertEquals("/nrr reload - Reloads the plug-in with its config.yml.", second.get(4));
    assertEquals(second, run("nrr help 2"));
  }

  @Test
  void reloadTakesConfigEditsAndKeepsOneTask() throws IOException {
    enable();
    run("alwaysday world on");
    // Only the file changes here; the new time applies once the plug-in reloads.
    editConfig("AlwaysDayTime: 6000", "AlwaysDayTime: 1000");
    List<String> out = run("nrr r");
    assertEquals("You have succesfully reloaded NoRainReloaded!", out.get(0));
    assertTrue(out.contains(ENABLED));
    // After the reload there is still one task and two handlers, not twice as many.
    assertEquals(1, server.scheduler.tasks.size());
    assertEquals(2, server.getPluginManager().getRegisteredListeners().size());
    tick(1);
    // The task runs on the first tick after the reload and uses the new 1000.
    assertEquals(1000, world.getTime());
    // The two leading spaces are part of the text that must match.
    editConfig("  AlwaysDay: true", "  AlwaysDay: false");
    run("nrr reload");
    assertEquals(1, server.scheduler.tasks.size());
    world.setTime(0);
    tick(1);
    // With that flag off, world stays listed, yet the tick only moves the time from 0 to 1.
    assertEquals(1, world.getTime());
  }

  @Test
  void versionInfoAndErrorReportAnswerAnyone() {
    enable();
    run("join Alex");
    // A player with no permissions still gets the version, info and bug report.
    assertEquals(asList("Alex: The actual version of NoRainReloaded is: 1.0"), run("as Alex nrr version"));
    assertEquals(asList("Alex: NoRainReloaded:", "Alex: Version: 1.0", "Alex: Author: examplemaker",
        "Alex: Website: https://www.spigotmc.org/resources/norainreloaded.52460/"), run("as Alex nrr info"));
    List<String> report = run("as Alex nrr bugreport");
    // Report lines are checked by position; the test expects 1/20 with one player online.
    assertEquals("[NRR-ErrorReport] Plugin version: 1.0", report.get(1));
    assertEquals("[NRR-ErrorReport] Config version: 1", report.get(2));
    assertEquals("[NRR-ErrorReport] Online players: 1/20", report.get(4));
    assertEquals("Alex: No Rain Reloaded bug reporter generated!", report.get(report.size() - 1));
  }

  @Test
  void updateCheckTellsOfANewerVersionOnlyAndOfFailures() throws Exception {
    // Mutable, keyed by resource 52460, so the test can later serve 1.0 and expect the up-to-date
    // answer.
    Map<String, String> versions = new HashMap<>(Collections.singletonMap("52460", "1.1"));
    HttpsServer endpoint = UpdateEndpoint.start(versions);
    try {
      enable();
      assertTrue(server.printed.contains(NEW));
      assertEquals(asList(NEW), run("nrr u"));
      // A player with updatenotify is told on joining; once 1.0 is served, such a player is told
      // nothing.
      assertEquals(asList("Steve joined the game", "Steve: " + NEW), run("join Steve norainreloaded.updatenotify"));
      versions.put("52460", "1.0");
      assertEquals(asList("NoRainReloaded is up to date."), run("nrr update"));
      assertEquals(asList("Alex joined the game"), run("join Alex norainreloaded.updatenotify"));
      List<String> reload = run("nrr reload");
      assertEquals(ENABLED, reload.get(reload.size() - 1));
      assertFalse(reload.contains(FAILED));
    } finally {
      endpoint.stop(0);
    }
    // With the endpoint stopped, the update command, a join and a reload each print the failure.
    assertEquals(asList(FAILED), run("nrr update"));
    assertEquals(asList("Bob joined the game", "Bob: " + FAILED), run("join Bob norainreloaded.*"));
    assertTrue(run("nrr reload").contains(FAILED));
    // The socket queues connections in a backlog of 50 but never reads or answers, so a check that
    // connects here must give up on its own; the block is aborted after 30 seconds.
    try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
      assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
        assertTrue(run("nrr reload").contains(FAILED));
        assertEquals(asList(FAILED), run("nrr update"));
        assertEquals(asList("Bob joined the game", "Bob: " + FAILED), run("join Bob norainreloaded.*"));
      });
    }
  }

  @Test
  void theCodeGreetsItsTwoPlayersWithTheVersion() {
    enable();
    // The first two names get a greeting with the version, two lines each; any other name gets
    // only the join line.
    assertEquals(asList("ExampleDev joined the game", "ExampleDev: Bienvenido ExampleDev a un servidor con No Rain Reloaded. Version del plugin: 1.0"),
        run("join ExampleDev"));
    assertEquals(2, run("join ExampleFriend").size());
    assertEquals(asList("Steve joined the game"), run("join Steve"));
  }

  @Test
  void conffileParsesOrCreatesAFileAndGetServerVersionIsEmptyHere() throws IOException {
    Main plugin = enable();
    // A missing file is created, and a configuration, not null, comes back.
    assertNotNull(plugin.conffile("extra.yml"));
    assertTrue(file("extra.yml").exists());
    Files.write(file("extra.yml").toPath(), "answer: 42\n".getBytes(StandardCharsets.UTF_8));
    // conffile reads the file afresh on each call, so the written 42 is seen.
    assertEquals(42, plugin.conffile("extra.yml").getLong("answer"));
    Files.write(file("extra.yml").toPath(), "answer: [42\n".getBytes(StandardCharsets.UTF_8));
    // YAML that can't be parsed gives null.
    assertNull(plugin.conffile("extra.yml"));
    assertEquals("", plugin.getServerVersion());
  }
}
