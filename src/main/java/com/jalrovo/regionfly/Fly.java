/*
 * Serves as the plugin entry point. On enable it registers the move and join listeners and the
 * command executor. It then disables itself if WorldGuard is missing, warns when Essentials is
 * present, and runs the login flight restore for each online player holding fly.use, which covers
 * a reload with players in the air. The static list fly holds UUIDs of players whose flight this
 * plugin turned on, shared by the command executor and both listeners.
 */
package com.jalrovo.regionfly;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Fly extends JavaPlugin implements Listener{
	
		/**
		 * Kept only in memory and starts empty whenever the class is loaded, so earlier flight
		 * state is rebuilt only through safeLogin.
		 */
		public static ArrayList<UUID> fly = new ArrayList<UUID>();
		public void onEnable() {
			PluginDescriptionFile pdfFile = this.getDescription();
			System.out.println("[" + pdfFile.getName() + "] Enabled.");
			PluginManager pm = getServer().getPluginManager();
			pm.registerEvents(this, this);
			pm.registerEvents(new PlayerMoveListener(), this);
			pm.registerEvents(new JoinListener(), this);
			this.getCommand("fly").setExecutor(new CommandExecutorC());
			
			//Finding Plugins
			if (this.getWorldGuard()==null) {
				//disable cause cant find WorldGuard
				System.out.println("[" + pdfFile.getName() + "] Cannot find plugin WorldGuard"
						+ " which is required, disabling plugin.");
				// The return skips the online-player scan, which would call into WorldGuard
				// through CustomMethods.
				Bukkit.getServer().getPluginManager().disablePlugin(this);
				return;
			}
			if (pm.getPlugin("Essentials") != null) {
				System.out.println("[" + pdfFile.getName() + "] Found plugin Essentials. It is " +
						"highly reccomended to disable the command 'fly' in the config file to stop plugins conflicting.");
			}
			
			// With nobody online the method simply returns.
			if (Bukkit.getServer().getOnlinePlayers().size() >= 1) {
				Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); 
					while (iterator.hasNext()) {
						Player player = iterator.next();
						if (player.hasPermission("fly.use")) {
							CustomMethods.safeLogin(player);
						}
					} 
			} else {
				return;
			}
		}
		 
		 
		public void onDisable() {
			PluginDescriptionFile pdfFile = this.getDescription();
			System.out.println("[" + pdfFile.getName() + "] Disabled.");
		}
		/**
		 * Returns null when no plugin named WorldGuard is loaded, or when the loaded one is not a
		 * WorldGuardPlugin.
		 */
		public static WorldGuardPlugin getWorldGuard() {
		    Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
		 
		    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
		        return null;
		    }
		 
		    return (WorldGuardPlugin) plugin;
		}
	    
		
		
}
