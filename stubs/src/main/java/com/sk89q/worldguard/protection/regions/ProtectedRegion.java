// Stand-in for WorldGuard: a region with an id and a box between two corner blocks.
package com.sk89q.worldguard.protection.regions;

public class ProtectedRegion {
	private final String id;
	private final int[] corner1, corner2;

	/** Corners are {x, y, z}, in any order, both inside the box. */
	public ProtectedRegion(String id, int[] corner1, int[] corner2) {
		this.id = id;
		this.corner1 = corner1;
		this.corner2 = corner2;
	}

	public String getId() {
		return id;
	}

	public boolean contains(int... block) {
		for (int i = 0; i < 3; i++) {
			if (block[i] < Math.min(corner1[i], corner2[i]) || block[i] > Math.max(corner1[i], corner2[i])) {
				return false;
			}
		}
		return true;
	}
}
