/*
 * Enforces region limits on every movement. A player without fly.anywhere loses flight as soon as
 * they are in no region, or in none of the allowed ones. This applies when the player is in the
 * fly list or has allow-flight on. Because canFly loads the allowed file, each such move reads the
 * file from disk.
 */
package com.jalrovo.regionfly;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveListener implements Listener {

	
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		
		String flyDisabled = 
				ChatColor.GOLD + "Set fly mode " + ChatColor.RED + "disabled " + ChatColor.GOLD + "for ";
		
		Player player = e.getPlayer();
		// The allow-flight test also catches flight granted outside this plugin, such as by game
		// mode or another plugin, and removes it outside allowed regions.
		if (Fly.fly.contains(player.getUniqueId())==true || player.getAllowFlight()) {
			if (player.hasPermission("fly.anywhere")==false) {
				ArrayList<String> regions = CustomMethods.getRegion(player);
				if (regions == null) {
					Fly.fly.remove(player.getUniqueId());
					player.setFlying(false);
					player.setAllowFlight(false);
					// Once both flags are cleared, the outer check fails on later moves, so the
					// message is sent once per loss of flight.
					player.sendMessage(flyDisabled+ player.getDisplayName());
				} else if (CustomMethods.canFly(regions) == false) {
					Fly.fly.remove(player.getUniqueId());
					player.setFlying(false);
					player.setAllowFlight(false);
					player.sendMessage(flyDisabled+ player.getDisplayName());
				}
			}
		}
		
		
	}
	
	
}
