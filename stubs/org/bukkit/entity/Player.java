// Stand-in for the Bukkit server API: a player on the stand-in server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final UUID id = UUID.randomUUID();
	public Location location = new Location("world", 0, 0, 0);
	public boolean online = true, dead, op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Player destination) {
		location = destination.location;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isDead() {
		return dead;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String name) {
		// Here an op passes every check, but Bukkit withholds a permission whose default is false
		// even from ops.
		return op || Bukkit.isDefault(name);
	}
}
