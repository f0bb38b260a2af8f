// Stand-in for the Bukkit server API: a world, told apart by identity.
package org.bukkit;

public class World {
}
