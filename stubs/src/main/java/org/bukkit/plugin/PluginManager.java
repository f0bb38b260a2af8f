// Stand-in for the Bukkit server API: loads plug-ins, enables and disables them, calls their
// event handlers and runs their commands.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Set<Plugin> enabled = new HashSet<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Reads plugin.yml from a jar or classes folder and creates the main class it names. */
	@SuppressWarnings("unchecked")
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		addPlugin((String) description.get("name"), plugin, ((Map<String, Object>) description.get("commands")).keySet());
		return plugin;
	}

	public void addPlugin(String name, JavaPlugin plugin, Collection<String> commands) {
		plugin.init(server, name, commands);
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin)) {
			plugin.onEnable();
		}
	}

	/** Runs onDisable, drops the plugin's listeners and stops running its commands. */
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			listeners.values().removeIf(plugin::equals);
			plugin.onDisable();
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : plugins.values()) {
			disablePlugin(plugin);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls every registered @EventHandler method whose one parameter accepts the event. */
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						// A handler's exception is thrown on as IllegalStateException; Bukkit logs
						// it and calls the remaining handlers.
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Runs a typed command line, its first word naming an enabled plugin's command. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		for (JavaPlugin plugin : plugins.values()) {
			PluginCommand command = plugin.getCommand(words[0].toLowerCase());
			if (command != null && enabled.contains(plugin)) {
				// The executor's result is ignored; Bukkit sends the command's usage message when
				// it is false.
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
