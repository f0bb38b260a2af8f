// Stand-in for the Bukkit server API: one flat world, its players and its plug-ins; the host
// drives it with join, move, quit and kick.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PluginManager pluginManager = new PluginManager(this);
	private final World world = new World();
	/** Every player who ever joined, by lower-case name: one who joins again keeps their flags. */
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld() {
		return world;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(online.values());
	}

	/**
	 * Matches the exact name in any case; Bukkit's getPlayer also matches a name that starts with
	 * it.
	 */
	public Player getPlayer(String name) {
		return online.get(name.toLowerCase());
	}

	public Player join(String name, Location location, String... permissions) {
		Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
		player.teleport(location);
		player.setPermissions(permissions);
		online.put(name.toLowerCase(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void move(Player player, Location to) {
		player.teleport(to);
		pluginManager.callEvent(new PlayerMoveEvent(player));
	}

	public void quit(Player player) {
		leave(new PlayerQuitEvent(player));
	}

	public void kick(Player player) {
		leave(new PlayerKickEvent(player));
	}

	private void leave(PlayerEvent event) {
		pluginManager.callEvent(event);
		online.remove(event.getPlayer().getName().toLowerCase());
	}
}
