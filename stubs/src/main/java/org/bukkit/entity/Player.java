// Stand-in for the Bukkit server API: a player in the flat world, whose ground is at y 64.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private Set<String> permissions = new HashSet<>();
	private Location location;
	private boolean allowFlight;
	private boolean flying;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	/**
	 * Built from the name here, whereas Bukkit gives each account its own id, independent of the
	 * name.
	 */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void setPermissions(String... permissions) {
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean isOnGround() {
		return location.getY() <= 64;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	/** Taking flight away also stops flying. */
	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
		flying &= allowFlight;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	/** Prints "[name] text", colour codes left out. */
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}
}
