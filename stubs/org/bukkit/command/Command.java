package org.bukkit.command;

// Stand-in for the Bukkit server API: a command that plugin.yml names.
public record Command(String name) {

	public String getName() {
		return name;
	}
}
