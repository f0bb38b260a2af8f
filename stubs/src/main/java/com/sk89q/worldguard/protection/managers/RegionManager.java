// Stand-in for WorldGuard: the regions of one world.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class RegionManager {
	private final List<ProtectedRegion> regions = new ArrayList<>();

	public void addRegion(ProtectedRegion region) {
		// Regions with the same id are all kept here, whereas WorldGuard keeps one region per id.
		regions.add(region);
	}

	/** Every region whose box holds the location's block. */
	public ApplicableRegionSet getApplicableRegions(Location location) {
		ApplicableRegionSet applicable = new ApplicableRegionSet();
		for (ProtectedRegion region : regions) {
			if (region.contains((int) Math.floor(location.getX()), (int) Math.floor(location.getY()),
					(int) Math.floor(location.getZ()))) {
				applicable.add(region);
			}
		}
		return applicable;
	}
}
