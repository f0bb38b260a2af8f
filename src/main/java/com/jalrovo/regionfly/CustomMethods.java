/*
 * Provides shared helpers for the command and listeners. These cover the WorldGuard region lookup
 * at a player's location, chat messages, and the flight restore on login. They also keep the
 * allowed-region list as top-level keys of a YAML file at plugins/RegionFly/allowedFly.dat. Every
 * file method loads that file afresh on each call, so a change made by addRegion or removeRegion
 * is seen by the next canFly check.
 */
package com.jalrovo.regionfly;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CustomMethods {

	

	public static void noCommandPerm(Player player) {
		player.sendMessage(ChatColor.DARK_RED+"You don't have access to that command");
	}
/**
 * Resolved once, when this class is first loaded; it is null if WorldGuard was not present at that
 * moment.
 */
private static final WorldGuardPlugin worldGuard = Fly.getWorldGuard();
	
	/**
	 * Collects the ID of each region covering the player's location in their world. Returns null,
	 * never an empty list, when no region applies.
	 */
	public static ArrayList<String> getRegion(Player player){
		ApplicableRegionSet regionSet = worldGuard.getRegionManager(player.getWorld()).getApplicableRegions(player.getLocation());
		if (regionSet.size() == 0) {
			return null;
		}
		Iterator<ProtectedRegion> iterator = regionSet.iterator();
		ArrayList<String> regions = new ArrayList<String>();
		
		while (iterator.hasNext()) {
			ProtectedRegion region = iterator.next();
			regions.add(region.getId());
		}
		
		return regions;
		
	}
	
	/**
	 * Returns true as soon as any given region ID is a top-level key of the allowed file. A
	 * missing file or an empty list gives false; regions itself must not be null.
	 */
	public static boolean canFly(ArrayList<String> regions) {
		File file = new File("plugins/RegionFly/allowedFly.dat");
				
				YamlConfiguration allowedFly = YamlConfiguration.loadConfiguration(file);
		
		Boolean b = false;
		
		if (file.exists()==true) {
			Iterator<String> iterator = regions.iterator();
			while (iterator.hasNext()) {
				String region = iterator.next();
				if (allowedFly.contains(region)==true) {
					b = true;
					break;
				}
			}
		return b;
		} else {
			return b;
		}
	}
	/**
	 * The configuration is loaded before the file is created, so on first use it starts empty. A
	 * new region is stored as a key with an empty string value.
	 */
	public static Boolean addRegion(String region) {
		File file = new File("plugins/RegionFly/allowedFly.dat");
		File dir = new File("plugins/RegionFly/");
		YamlConfiguration allowedFly = YamlConfiguration.loadConfiguration(file);
		
		
		if (file.exists() == false) {
			if (dir.exists() == false) {
				dir.mkdirs();
			}
			try {
				file.createNewFile();
			}catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
			// Already-listed regions return null without rewriting the file.
			if (allowedFly.contains(region)==true) {
					return null;
			}
			allowedFly.set(region, "");
			try {
				allowedFly.save(file);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
			
		
		
	}
	/**
	 * Returns null when no file exists or saving fails, false when the region is not listed, and
	 * true once it is removed.
	 */
	public static Boolean removeRegion(String region) {

		File file = new File("plugins/RegionFly/allowedFly.dat");
		YamlConfiguration allowedFly = YamlConfiguration.loadConfiguration(file);
		if (!file.exists()) {
			return null;
		} 
		

		if (allowedFly.contains(region)) {

			// Setting a key to null deletes it from the configuration before the save.
			allowedFly.set(region, null);
			try {
				allowedFly.save(file);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			return true;
		}  else {
			return false;
		}
	}
	
	/**
	 * Only top-level keys are returned, and those are exactly the region IDs written by addRegion.
	 */
	public static Set<String> getAllowedRegions(Player player) {
		File file = new File("plugins/RegionFly/allowedFly.dat");
		YamlConfiguration allowedFly = YamlConfiguration.loadConfiguration(file);
		if (!file.exists()) {
			return null;
		} else {
			return allowedFly.getKeys(false);
		}	
	}
	
	public static void incorrectUsage(Player player) {
		player.sendMessage("Incorrect usage. /fly <subcommand> Or /fly help to list further help.");
	}
	/**
	 * Acts only while the player is in the air, so someone who joins or is present at a reload
	 * mid-flight is kept flying. They need fly.anywhere or an allowed region at their location.
	 * Players on the ground are left as they are.
	 */
	public static void safeLogin(Player player) {
		
		if (player.isOnGround()==false) {
			String flyEnabled = ChatColor.GOLD + "Set fly mode " + ChatColor.RED + "enabled " + ChatColor.GOLD + "for ";
			if (player.hasPermission("fly.anywhere")) {
				Fly.fly.add(player.getUniqueId());
				player.setAllowFlight(true);
				player.setFlying(true);
				player.sendMessage(flyEnabled + player.getDisplayName());
			}
			else {
				ArrayList<String> regions = getRegion(player);
				if (regions != null && canFly(regions)) {
					Fly.fly.add(player.getUniqueId());
					player.setAllowFlight(true);
					player.setFlying(true);
					player.sendMessage(flyEnabled + player.getDisplayName());
				}
				
			}
		}
	}
	
}
