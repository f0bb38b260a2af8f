// Example server console, standing in for the Bukkit server that loads the plug-in: it adds the plugins
// named after the jar (WorldGuard being the WorldGuard stand-in, any other name an empty plugin), loads
// and enables the jar, then reads the players' actions from standard input.
package console;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerConsole {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		WorldGuardPlugin worldGuard = new WorldGuardPlugin();
		List<String> present = Arrays.asList(args).subList(1, args.length);
		Plugin regionFly = start(server, new File(args[0]), worldGuard,
				present.isEmpty() ? Collections.singletonList("WorldGuard") : present);
		PluginManager pm = server.getPluginManager();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			boolean typed = w.length > 1 && w[1].startsWith("/");
			String name = typed || w.length < 2 ? w[0] : w[1];
			Player player = server.getPlayer(name);
			try {
				if (w[0].startsWith("/")) {
					pm.dispatchCommand(System.out::println, line.trim().substring(1));
				} else if (w[0].equals("region") && w.length == 8) {
					worldGuard.getRegionManager(server.getWorld()).addRegion(new ProtectedRegion(w[1],
							new int[] { Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]) },
							new int[] { Integer.parseInt(w[5]), Integer.parseInt(w[6]), Integer.parseInt(w[7]) }));
				} else if (w[0].equals("join") && w.length >= 5) {
					server.join(w[1], location(server, w), Arrays.copyOfRange(w, 5, w.length));
				} else if (line.trim().equals("reload")) {
					pm.disablePlugin(regionFly);
					pm.enablePlugin(regionFly);
				} else if (!typed && !(w.length == 5 && w[0].equals("move"))
						&& !(w.length == 2 && w[0].matches("quit|kick|status"))) {
					System.out.println("Unknown line: " + line);
				} else if (player == null) {
					System.out.println("No player " + name + " is online.");
				} else if (typed) {
					pm.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
				} else if (w[0].equals("move")) {
					server.move(player, location(server, w));
				} else if (w[0].equals("quit")) {
					server.quit(player);
				} else if (w[0].equals("kick")) {
					server.kick(player);
				} else {
					System.out.println(player.getName() + ": may fly " + player.getAllowFlight() + ", flying "
							+ player.isFlying() + ", on the ground " + player.isOnGround());
				}
			} catch (NumberFormatException e) {
				System.out.println("Not a number in: " + line);
			}
		}
		pm.disablePlugins();
	}

	/** Makes the server current, adds and enables the named plugins, then loads and enables the jar. */
	public static Plugin start(Server server, File jar, WorldGuardPlugin worldGuard, List<String> names)
			throws Exception {
		Bukkit.setServer(server);
		PluginManager pm = server.getPluginManager();
		for (String name : names) {
			JavaPlugin plugin = name.equals("WorldGuard") ? worldGuard : new JavaPlugin() {
			};
			// Plug-ins added here declare no commands, whatever the real plug-ins of those names
			// declare.
			pm.addPlugin(name, plugin, Collections.emptySet());
			pm.enablePlugin(plugin);
		}
		// The jar is loaded after the named plug-ins; Bukkit instead orders plug-ins by the
		// dependencies each plugin.yml declares.
		Plugin plugin = pm.loadPlugin(jar);
		pm.enablePlugin(plugin);
		return plugin;
	}

	private static Location location(Server server, String[] w) {
		return new Location(server.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
				Double.parseDouble(w[4]));
	}
}
