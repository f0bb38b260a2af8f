// Stand-in for WorldGuard: the plugin named WorldGuard, keeping each world's regions.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	private final Map<World, RegionManager> managers = new HashMap<>();

	public RegionManager getRegionManager(World world) {
		return managers.computeIfAbsent(world, key -> new RegionManager());
	}
}
