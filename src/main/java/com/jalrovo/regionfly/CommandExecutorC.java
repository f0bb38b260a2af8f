/*
 * Handles the /fly command for players only, branching on how many arguments follow the command
 * name. With none, it toggles the sender's own flight. With one, it lists the allowed regions or
 * prints help. With two, it adds or removes an allowed region, or switches another player's flight
 * on or off. Flight state lives in two places that each branch updates together: the player's
 * allow-flight flag and the shared UUID list Fly.fly, which the move listener also reads. Region
 * checks and file changes go through CustomMethods, and each branch turns their null/true/false
 * results into messages.
 */
package com.jalrovo.regionfly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandExecutorC implements CommandExecutor {

	
	/**
	 * Message prefixes for every fly toggle; the affected player's display name is appended to
	 * complete the sentence.
	 */
	private String flyEnabled = 
			ChatColor.GOLD + "Set fly mode " + ChatColor.RED + "enabled " + ChatColor.GOLD + "for ";
	private String flyDisabled = 
			ChatColor.GOLD + "Set fly mode " + ChatColor.RED + "disabled " + ChatColor.GOLD + "for ";
	/**
	 * Senders that are not players, and argument counts such as three, fall through with no reply.
	 * Every path returns true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		if (cmd.getName().equalsIgnoreCase("fly") && sender instanceof Player) {
			Player player = (Player) sender;
			//Command just "/fly"
			if (args.length == 0) {
				if (player.hasPermission("fly.use")) {
					//Can fly anywhere
					if (player.hasPermission("fly.anywhere")) {
						// With fly.anywhere, no region check is made. Being in the list means
						// flight is on, so it is turned off; otherwise it is turned on. Turning on
						// only allows flight, and the player still takes off themselves.
						if (Fly.fly.contains(player.getUniqueId())) {
							player.setFlying(false);
							player.setAllowFlight(false);
							Fly.fly.remove(player.getUniqueId());
							player.sendMessage(flyDisabled + player.getDisplayName());
						} else {
							player.setAllowFlight(true);
							Fly.fly.add(player.getUniqueId());
							player.sendMessage(flyEnabled + player.getDisplayName());
						}
					} else {
						// Without fly.anywhere, turning off needs no check. Turning on needs the
						// player's location to be inside at least one region listed in the allowed
						// file.
						if (Fly.fly.contains(player.getUniqueId())) {
							player.setFlying(false);
							player.setAllowFlight(false);
							Fly.fly.remove(player.getUniqueId());
							player.sendMessage(flyDisabled + player.getDisplayName());
						} else {
							// getRegion returns null when the player stands in no region, so that
							// case gets the same refusal as standing only in unlisted regions.
							if (CustomMethods.getRegion(player) != null) {
								ArrayList<String> regions = CustomMethods.getRegion(player);
								if (CustomMethods.canFly(regions)) {
									player.setAllowFlight(true);
									Fly.fly.add(player.getUniqueId());
									player.sendMessage(flyEnabled + player.getDisplayName());
								} else {
									player.sendMessage(ChatColor.GOLD + "You can't fly here.");
								}
							} else {
								player.sendMessage(ChatColor.GOLD + "You can't fly here.");
							}
						}
					}

				} else {
					CustomMethods.noCommandPerm(player);
				}
				//Command alot like "/fly bob on"
			} else if (args.length == 2) {
				// Subcommand names are tested before the on/off form, so "/fly addRegion on" adds
				// a region named "on" rather than targeting a player.
				if (args[0].equalsIgnoreCase("addRegion")) {
					if (player.hasPermission("fly.addregion")) {
						Boolean b = CustomMethods.addRegion(args[1]);
						// addRegion returns null when the region is already listed, true once it
						// is saved, and false when the file cannot be created or saved.
						if (b == null) {
							player.sendMessage(ChatColor.GOLD + "Fly is already " +
									"allowed in that region.");
						} else if (b) {
							player.sendMessage(ChatColor.GOLD + "Fly is now allowed inside the region " + 
									ChatColor.RED + args[1] + ChatColor.GOLD + ".");
							player.sendMessage(ChatColor.ITALIC + "Remember: As long as they are inside a" +
									" region that has allowed fly it will allow access to fly even if there " +
									"are other regions.");
						} else if (!b){
							player.sendMessage(ChatColor.GOLD + "Error allowing fly in region "+ChatColor.RED+args[1]+ChatColor.GOLD+".");
						}
					} else {
						CustomMethods.noCommandPerm(player);
					}
				} else if (args[0].equalsIgnoreCase("removeregion")) {
					if (player.hasPermission("fly.removeregion")) {
						Boolean b = CustomMethods.removeRegion(args[1]);
						// removeRegion uses null for "no file yet" or a file error but false for
						// "region not listed", the reverse of addRegion's meaning of null.
						if (b == null) {
							player.sendMessage(ChatColor.GOLD + "Error disallowing fly in region "+ChatColor.RED+args[1]+ChatColor.GOLD+".");
						} else if (b == false) {
							player.sendMessage(ChatColor.GOLD + "Fly is not already " +
									"allowed in that region.");
						} else if (b) {
							player.sendMessage(ChatColor.GOLD + "Fly is no longer allowed inside the region " + 
									ChatColor.RED + args[1] + ChatColor.GOLD + ".");
							player.sendMessage(ChatColor.ITALIC + "Remember: As long as they are inside a" +
									" region that has allowed fly it will allow access to fly even if there " +
									"are other regions.");
						}
					} else {
						CustomMethods.noCommandPerm(player);
					}
				} else if (args[1].equalsIgnoreCase("on")==true ||
						args[1].equalsIgnoreCase("off")==true) {

					if (player.hasPermission("fly.use.others")) {

						// The name is looked up among players currently online; anyone else gets
						// the not-found message.
						if (Bukkit.getPlayer(args[0]) != null) {
							Player target = Bukkit.getPlayer(args[0]);
							// Turning off also works when the target was never in the list;
							// removing an absent UUID changes nothing.
							if (args[1].equalsIgnoreCase("off")) {
								target.setFlying(false);
								target.setAllowFlight(false);
								Fly.fly.remove(target.getUniqueId());
								player.sendMessage(flyDisabled + target.getDisplayName());
								// A player may target themselves; the second message goes only to
								// a different target, so self-targeting prints once.
								if (player != target) {
									target.sendMessage(flyDisabled + target.getDisplayName());
								}
							} else if (args[1].equalsIgnoreCase("on")) {
								// Avoid a duplicate entry in the fly list
								if (Fly.fly.contains(target.getUniqueId())==true) {
									Fly.fly.remove(target.getUniqueId());
								}
								// As with the self toggle, "on" only grants flight and does not
								// set the target flying.
								target.setAllowFlight(true);
								Fly.fly.add(target.getUniqueId());
								player.sendMessage(flyEnabled + target.getDisplayName());
								if (player != target) {
									target.sendMessage(flyEnabled + target.getDisplayName());
								}
							}
						} else {
							//Player not found
							player.sendMessage(ChatColor.GOLD + "Can't find player " + ChatColor.RED + args[0] + ChatColor.GOLD + ".");
						}

					} else {
						CustomMethods.noCommandPerm(player);
					}
				} else {
					CustomMethods.incorrectUsage(player);
				}
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("regionlist")) {
					if (player.hasPermission("fly.listregions")) {
						// getAllowedRegions returns null when the allowed file does not exist;
						// that case gets the same reply as an empty list.
						Set<String> regions = CustomMethods.getAllowedRegions(player);
						if (regions != null) {

							Iterator<String> iterator = regions.iterator();
							String regionlist = "";
							// Each region name is written in red, followed by a comma and space,
							// and the last one by a period. For regions a and b the text reads "a,
							// b." with colour codes in between.
							while (iterator.hasNext()) {
								String next = iterator.next();
								if (iterator.hasNext()) {
									regionlist = regionlist+ChatColor.RED+next+ChatColor.GOLD+", ";
								} else {
									regionlist = regionlist+ChatColor.RED+next+ChatColor.GOLD+".";
								}
							}
							// A key set with no entries leaves the text as it started, which gives
							// the no-regions reply and returns early.
							if (regionlist == "") {
								player.sendMessage(ChatColor.GOLD+"No regions allow fly.");
								return true;
							}
							player.sendMessage(ChatColor.GOLD+"Regions that allow fly: "+regionlist);
						}
						else {
							player.sendMessage(ChatColor.GOLD+"No regions allow fly.");
						}
					}
					else {
						CustomMethods.noCommandPerm(player);
					}
				} else if (args[0].equalsIgnoreCase("help")) {
					player.sendMessage("--"+ChatColor.GOLD+"Commands:"+ChatColor.WHITE+"--");
					player.sendMessage(ChatColor.GOLD + "/fly [player] [on:off] | Toggle fly mode");
					player.sendMessage(ChatColor.GOLD + "/fly addregion | Allow flight in a region.");
					player.sendMessage(ChatColor.GOLD + "/fly removeregion | Disallow flight in a region.");
					player.sendMessage(ChatColor.GOLD + "/fly regionlist | List regions that allow flight.");
				} else {
					CustomMethods.incorrectUsage(player);
				}
			}
		}
		return true;
	}
}
