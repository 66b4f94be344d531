package org.bukkit;

// Stand-in for the Bukkit server API: chat colour codes.
public enum ChatColor {
	GREEN, RED;

	@Override
	public String toString() {
		return this == GREEN ? "§a" : "§c";
	}

	// altColorChar before a colour or format code becomes '§'.
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll("\\Q" + altColorChar + "\\E(?=(?i)[0-9a-fk-or])", "§");
	}
}
