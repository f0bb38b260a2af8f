/*
 * Restores flight on join for players holding fly.use.safelogin. On quit or kick, it clears the
 * flight flags and the player's entry in the shared fly list, so they do not come back still
 * allowed to fly.
 */
package com.jalrovo.regionfly;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinListener implements Listener{

	

@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		if (player.hasPermission("fly.use.safelogin")) {
			CustomMethods.safeLogin(e.getPlayer());
		}
	}
@EventHandler
public void onLeave(PlayerQuitEvent e) {
	Player player = e.getPlayer();
	// Cleanup runs only when allow-flight is on; both flags are cleared before the list entry is
	// dropped.
	if (player.getAllowFlight()) {
		player.setFlying(false);
		player.setAllowFlight(false);
		if (Fly.fly.contains(player.getUniqueId()))
			Fly.fly.remove(player.getUniqueId());
	}
}
@EventHandler
public void onKick(PlayerKickEvent e) {
	Player player = e.getPlayer();
	if (player.getAllowFlight()) {
		player.setFlying(false);
		player.setAllowFlight(false);
		if (Fly.fly.contains(player.getUniqueId()))
			Fly.fly.remove(player.getUniqueId());
	}
}
}
