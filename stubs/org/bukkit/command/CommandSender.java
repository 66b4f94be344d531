package org.bukkit.command;

// Stand-in for the Bukkit server API: who runs a command.
public interface CommandSender {

	void sendMessage(String message);

	default boolean hasPermission(String name) {
		return true;
	}
}
