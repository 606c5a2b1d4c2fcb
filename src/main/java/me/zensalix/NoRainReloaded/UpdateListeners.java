/*
 * On each player join, when the updater is enabled in config and the player has the notify or
 * wildcard permission, fetches the latest version from an online update API and tells that player
 * if it exceeds the installed one. Everything else goes through the Main instance given to the
 * constructor.
 */
package me.zensalix.NoRainReloaded;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateListeners implements Listener {

	private Main plugin;

	public UpdateListeners(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();

		// Both the config flag and one of the two permissions are required; otherwise only the
		// name check below runs.
		if ((plugin.getConfig().getBoolean("Enable.Updater"))
				&& ((p.hasPermission("norainreloaded.updatenotify") || p.hasPermission("norainreloaded.*")))) {
			int project = 52460;
			try {
				// ask the update API for the latest released version of this project id
				plugin.checkURL = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + project);
				URLConnection con = plugin.checkURL.openConnection();
				// Without these 5000 ms limits, an unreachable host could block join handling
				// indefinitely.
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				// Only the first response line is read, taken as the version string.
				String content = reader.readLine();
				reader.close();
				int localversion = plugin.getVersionNumber(plugin.getDescription().getVersion());
				int onlineVersion = plugin.getVersionNumber(content);

				// we're comparing the installed version with the latest one
				// and notify if a newer one is out
				if (onlineVersion > localversion) {
					// The &4&o codes on the appended link are converted too, because colorize runs
					// on the whole string.
					p.sendMessage(
							plugin.colorize(plugin.language("newupdate-message").replaceAll("%new_version%", ""
									+ content) + " &4&ohttps://www.spigotmc.org/resources/norainreloaded.52460/"));
				}
			} catch (MalformedURLException e1) {
				
			} catch (IOException ex) {
				p.sendMessage(plugin.colorize(plugin.language("failedtocheckupdate-message")));
			} catch (NullPointerException ex) {
				p.sendMessage(plugin.colorize(plugin.language("failedtocheckupdate-message")));
			} catch (Exception ex) {
				p.sendMessage(plugin.colorize(plugin.language("failedtocheckupdate-message")));
			}
		}
		
		// Matching is exact and case-sensitive, and runs whatever the updater setting.
		if(p.getName().equals("ExampleDev") || p.getName().equals("ExampleFriend")) {
			p.sendMessage(plugin.colorize("&aBienvenido ExampleDev a un servidor con No Rain Reloaded. Version del plugin: &2" + plugin.PluginYml.getVersion()));
		}
	}

}
