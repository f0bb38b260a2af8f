/*
 * Runs the RegionFly plug-in end to end on a shared server: start loads WorldGuard and the plug-in
 * from the classes folder once and adds two regions, then each test joins, moves and removes
 * players and dispatches /fly lines. Players' messages print to standard output as "[name] text"
 * with colour codes dropped, so said captures them together with the plug-in's own log lines as
 * one string to compare. Before each test every online player leaves, Fly.fly is cleared and the
 * data file deleted, so no region allows flight and no one is tracked. The enable test makes other
 * servers current, and reset makes the shared one current again.
 */
package com.jalrovo.regionfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import console.ServerConsole;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Regions: spawn holds x and z 0 to 10, arena 5 to 20. The ground is at y 64. */
public class RegionFlyTest {
	/**
	 * Folder the plug-in is loaded from: loadPlugin reads plugin.yml there, so it must hold that
	 * file beside the compiled classes.
	 */
	private static final File CLASSES = new File("classes");
	/**
	 * Where the plug-in saves its allowed regions; addRegion checks that "spawn" reaches it, and
	 * reset deletes it so no test inherits regions.
	 */
	private static final File DATA = new File("plugins/RegionFly/allowedFly.dat");
	/**
	 * Shared by every server started here, but regions are kept per World and each Server has its
	 * own, so only the first server holds spawn and arena.
	 */
	private static final WorldGuardPlugin WORLD_GUARD = new WorldGuardPlugin();
	/**
	 * Message prefixes; the target player's name follows each.
	 */
	private static final String ON = "Set fly mode enabled for ", OFF = "Set fly mode disabled for ";
	private static Server server;
	private static Plugin regionFly;

	/**
	 * Lets said wrap code that throws checked exceptions, which Runnable cannot.
	 */
	private interface Action {
		void run() throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		// WorldGuard is added and enabled before the jar is loaded, so the plug-in finds it when
		// enabled.
		regionFly = ServerConsole.start(server, CLASSES, WORLD_GUARD, Collections.singletonList("WorldGuard"));
		RegionManager regions = WORLD_GUARD.getRegionManager(server.getWorld());
		regions.addRegion(new ProtectedRegion("spawn", new int[] { 0, 0, 0 }, new int[] { 10, 100, 10 }));
		// Corners come high first here; contains takes min and max per axis, so this box is still
		// 5 to 20. y 0 to 100 covers the ground at 64 and the air at 70.
		regions.addRegion(new ProtectedRegion("arena", new int[] { 20, 100, 20 }, new int[] { 5, 0, 5 }));
	}

	@Before
	public void reset() {
		// Makes the shared server current again after enable has replaced it.
		Bukkit.setServer(server);
		// getOnlinePlayers returns a copy, so quitting inside the loop does not disturb it. A
		// player who joins again later reuses the same Player object.
		for (Player player : server.getOnlinePlayers()) {
			server.quit(player);
		}
		Fly.fly.clear();
		DATA.delete();
	}

	/** Runs the action and returns what it printed: what players were told and the plug-in's own lines. */
	private static String said(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(buffer, true));
		try {
			action.run();
		} finally {
			// Restored in finally, so a failing action does not leave later output captured.
			System.setOut(out);
		}
		return buffer.toString();
	}

	private static String run(CommandSender sender, String line) throws Exception {
		// Dispatches through whichever server Bukkit holds, which is how enable reaches the second
		// server it starts.
		return said(() -> Bukkit.getServer().getPluginManager().dispatchCommand(sender, line));
	}

	/**
	 * x equals z, so one number places the player: 2 is only in spawn, 7 in both regions, 15 only
	 * in arena, 50 in neither. y 64 counts as on the ground, 70 as in the air.
	 */
	private static Location at(double xz, double y) {
		return new Location(server.getWorld(), xz, y, xz);
	}

	@Test
	public void enable() throws Exception {
		Player bob = server.join("bob", at(2, 70), "fly.use");
		// spawn is not yet allowed, so fly.use alone is refused.
		assertEquals("[bob] You can't fly here.\n", run(bob, "fly"));
		bob.setAllowFlight(true);
		// Flight granted outside the plug-in is taken away by a move that is not in an allowed
		// region.
		assertEquals("[bob] " + OFF + "bob\n", said(() -> server.move(bob, at(2, 70))));

		CustomMethods.addRegion("spawn");
		// Re-enabling gives bob, who is in the now-allowed spawn, fly mode and sets him flying.
		assertEquals("[RegionFly] Disabled.\n[RegionFly] Enabled.\n[bob] " + ON + "bob\n", said(() -> {
			server.getPluginManager().disablePlugin(regionFly);
			server.getPluginManager().enablePlugin(regionFly);
		}));
		assertTrue(bob.isFlying());

		// Without WorldGuard the plug-in logs Enabled and then disables itself.
		assertEquals("[RegionFly] Enabled.\n[RegionFly] Cannot find plugin WorldGuard which is required, "
				+ "disabling plugin.\n[RegionFly] Disabled.\n",
				said(() -> ServerConsole.start(new Server(), CLASSES, null, Collections.singletonList("Essentials"))));
		// That server is now current, and its RegionFly is not enabled, so /fly is unknown there.
		assertEquals("[bob] Unknown command.\n", run(Bukkit.getServer().join("bob", at(2, 70)), "fly"));
		assertTrue(said(() -> ServerConsole.start(new Server(), CLASSES, WORLD_GUARD,
				Arrays.asList("WorldGuard", "Essentials"))).contains("[RegionFly] Found plugin Essentials."));
	}

	@Test
	public void flyWithUseInAllowedRegionsOnly() throws Exception {
		CustomMethods.addRegion("arena");
		Player bob = server.join("bob", at(50, 64), "fly.use");
		// 50 lies outside every region; 2 lies only in spawn, which is not allowed here.
		assertEquals("[bob] You can't fly here.\n", run(bob, "fly"));
		server.move(bob, at(2, 64));
		assertEquals("[bob] You can't fly here.\n", run(bob, "fly"));
		server.move(bob, at(7, 64));
		assertEquals("[bob] " + ON + "bob\n", run(bob, "fly"));
		assertTrue(bob.getAllowFlight());
		CustomMethods.removeRegion("arena");
		// Turning fly mode off still works once arena is no longer allowed.
		assertEquals("[bob] " + OFF + "bob\n", run(bob, "fly"));
		assertFalse(bob.getAllowFlight());
	}

	@Test
	public void flyAnywhere() throws Exception {
		// fly.anywhere lets bob fly at 50, outside every region.
		Player bob = server.join("bob", at(50, 64), "fly.use", "fly.anywhere");
		assertEquals("[bob] " + ON + "bob\n", run(bob, "fly"));
		assertEquals("[bob] " + OFF + "bob\n", run(bob, "fly"));
		assertFalse(bob.getAllowFlight());
	}

	@Test
	public void flyOthers() throws Exception {
		Player ann = server.join("ann", at(50, 64), "fly.use.others");
		Player bob = server.join("bob", at(50, 64));
		// Both the sender and the target are told.
		assertEquals("[ann] " + ON + "bob\n[bob] " + ON + "bob\n", run(ann, "fly bob on"));
		assertTrue(bob.getAllowFlight());
		assertEquals("[ann] " + OFF + "bob\n[bob] " + OFF + "bob\n", run(ann, "fly bob off"));
		assertFalse(bob.getAllowFlight());
		// fly.use.others alone is enough to name oneself.
		assertEquals("[ann] " + ON + "ann\n", run(ann, "fly ann on"));
		assertEquals("[ann] Can't find player carl.\n", run(ann, "fly carl on"));
	}

	@Test
	public void addRegion() throws Exception {
		Player ann = server.join("ann", at(50, 64), "fly.addregion");
		// Only the first line is checked, since more may follow it.
		assertTrue(run(ann, "fly addregion spawn").startsWith("[ann] Fly is now allowed inside the region spawn.\n"));
		assertEquals("[ann] Fly is already allowed in that region.\n", run(ann, "fly addregion spawn"));
		assertTrue(new String(Files.readAllBytes(DATA.toPath()), "UTF-8").contains("spawn"));
	}

	@Test
	public void removeRegion() throws Exception {
		Player ann = server.join("ann", at(50, 64), "fly.removeregion");
		// Removing a region that was never allowed gives the same error as a failed save further
		// down.
		assertEquals("[ann] Error disallowing fly in region spawn.\n", run(ann, "fly removeregion spawn"));
		CustomMethods.addRegion("spawn");
		assertTrue(run(ann, "fly removeregion spawn").startsWith("[ann] Fly is no longer allowed inside the region spawn.\n"));
		assertEquals("[ann] Fly is not already allowed in that region.\n", run(ann, "fly removeregion spawn"));
		CustomMethods.addRegion("spawn");
		// root still writes to read-only files, so the file is also made immutable where canWrite
		// stays true.
		DATA.setWritable(false);
		boolean immutable = DATA.canWrite(); // root writes to read-only files, but not to immutable ones
		if (immutable) {
			new ProcessBuilder("chattr", "+i", DATA.getPath()).inheritIO().start().waitFor();
		}
		try {
			// Skips the rest of the test where neither step made the file unwritable.
			assumeFalse(DATA.canWrite());
			assertEquals("[ann] Error disallowing fly in region spawn.\n", run(ann, "fly removeregion spawn"));
		} finally {
			if (immutable) {
				// Undone in finally so that reset can delete the file.
				new ProcessBuilder("chattr", "-i", DATA.getPath()).inheritIO().start().waitFor();
			}
			DATA.setWritable(true);
		}
	}

	@Test
	public void regionList() throws Exception {
		Player ann = server.join("ann", at(50, 64), "fly.listregions");
		assertEquals("[ann] No regions allow fly.\n", run(ann, "fly regionlist"));
		CustomMethods.addRegion("spawn");
		CustomMethods.addRegion("arena");
		// Expects the regions in the order they were added.
		assertEquals("[ann] Regions that allow fly: spawn, arena.\n", run(ann, "fly regionlist"));
		CustomMethods.removeRegion("spawn");
		CustomMethods.removeRegion("arena");
		assertEquals("[ann] No regions allow fly.\n", run(ann, "fly regionlist"));
	}

	@Test
	public void helpUsagePermissionsAndConsole() throws Exception {
		Player bob = server.join("bob", at(50, 64));
		// help needs no permission.
		assertTrue(run(bob, "fly help").startsWith("[bob] --Commands:--\n[bob] /fly [player] [on:off] | Toggle fly mode\n"));
		String usage = "[bob] Incorrect usage. /fly <subcommand> Or /fly help to list further help.\n";
		// One or two unknown words both give the usage line.
		assertEquals(usage, run(bob, "fly up"));
		assertEquals(usage, run(bob, "fly up high"));
		for (String line : new String[] { "fly", "fly addregion spawn", "fly removeregion spawn", "fly bob on",
				"fly regionlist" }) {
			assertEquals("[bob] You don't have access to that command\n", run(bob, line));
		}
		// The console sender prints what it is sent into the capture, so bare /fly from a
		// non-player must send nothing.
		assertEquals("", run(message -> System.out.println(message), "fly"));
	}

	@Test
	public void movingOutOfAllowedRegionsTakesFlight() throws Exception {
		CustomMethods.addRegion("spawn");
		Player bob = server.join("bob", at(2, 70), "fly.use");
		run(bob, "fly");
		// Moving within spawn says nothing and keeps flight.
		assertEquals("", said(() -> server.move(bob, at(7, 70))));
		// Leaving for arena, which is not allowed, turns fly mode off and drops bob from Fly.fly.
		assertEquals("[bob] " + OFF + "bob\n", said(() -> server.move(bob, at(15, 70))));
		assertFalse(bob.getAllowFlight() || Fly.fly.contains(bob.getUniqueId()));
		bob.setAllowFlight(true);
		assertEquals("[bob] " + OFF + "bob\n", said(() -> server.move(bob, at(50, 70))));
		assertFalse(bob.getAllowFlight());
		Player ann = server.join("ann", at(2, 70), "fly.use", "fly.anywhere");
		run(ann, "fly");
		// fly.anywhere keeps flight outside every region.
		assertEquals("", said(() -> server.move(ann, at(50, 70))));
		assertTrue(ann.getAllowFlight());
	}

	@Test
	public void joiningInTheAirGivesFlight() throws Exception {
		CustomMethods.addRegion("spawn");
		// With fly.use.safelogin, joining in the air inside an allowed region gives fly mode and
		// sets flying.
		assertEquals("[bob] " + ON + "bob\n", said(() -> server.join("bob", at(2, 70), "fly.use.safelogin")));
		assertTrue(server.getPlayer("bob").isFlying());
		assertEquals("[ann] " + ON + "ann\n", said(() -> server.join("ann", at(50, 70), "fly.use.safelogin",
				"fly.anywhere")));
		// carl joins on the ground, dave in the air in arena, which is not allowed, and eve lacks
		// safelogin, so none of them is told anything.
		assertEquals("", said(() -> server.join("carl", at(2, 64), "fly.use.safelogin")));
		assertEquals("", said(() -> server.join("dave", at(15, 70), "fly.use.safelogin")));
		assertEquals("", said(() -> server.join("eve", at(2, 70), "fly.use")));
	}

	@Test
	public void quittingAndKickTakeFlight() throws Exception {
		Player bob = server.join("bob", at(50, 64), "fly.use", "fly.anywhere");
		Player ann = server.join("ann", at(50, 64), "fly.use", "fly.anywhere");
		run(bob, "fly");
		run(ann, "fly");
		server.quit(bob);
		server.kick(ann);
		// Quitting and being kicked both take flight away and empty Fly.fly.
		assertFalse(bob.getAllowFlight() || ann.getAllowFlight() || !Fly.fly.isEmpty());
	}
}
