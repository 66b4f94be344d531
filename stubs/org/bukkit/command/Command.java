// Stand-in for the Bukkit server API: a command that plugin.yml names.
package org.bukkit.command;

public record Command(String name) {

	public String getName() {
		return name;
	}
}
