// Stand-in for the Bukkit server API: the colour and format codes the plug-in uses.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c'), DARK_RED('4'), ITALIC('o'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
