/*
 * Handles player teleport requests for a Bukkit server. /tpa asks to move the sender to a target,
 * and /tpahere asks the target to come to the sender. Pending requests live in one map keyed by
 * the target's UUID, so each target holds at most one request. A repeating task expires old
 * entries, /tpaccept and /tpdeny remove them, and accepted requests go through a delayed teleport
 * that cancels on movement. Every message is read from the config with a prefix and '&' colour
 * codes.
 */
package com.mirerex.simpletpa;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleTPA extends JavaPlugin {

	// Nested class to track if it's a TPA or TPAHere
	private static class TPARequest {
		public final UUID sender;
		public final boolean isHere;
		public final long timestamp;

		public TPARequest(UUID sender, boolean isHere) {
			this.sender = sender;
			this.isHere = isHere;
			// The creation time is what the timeout ticker compares against.
			this.timestamp = System.currentTimeMillis();
		}
	}

	// Map<Target, TPARequest>
	private final Map<UUID, TPARequest> requests = new HashMap<>();

	@Override
	public void onEnable() {
		saveDefaultConfig();
		getLogger().info("SimpleTPA enabled with TPAHere and Delays!");

		// Timeout ticker (Runs every second)
		Bukkit.getScheduler().runTaskTimer(this, () -> {
			// The task first runs after 20 ticks and then every 20 ticks. It uses runTaskTimer, so
			// it runs on the main server thread alongside command handling.
			long now = System.currentTimeMillis();
			// The config is read on every tick, so a reload takes effect at once; for example, 60
			// seconds becomes 60000 ms.
			int timeout = getConfig().getInt("request-timeout", 60) * 1000;

			// removeIf on the entry set drops expired requests from the map in place while
			// iterating.
			requests.entrySet().removeIf(entry -> {
				UUID targetId = entry.getKey();
				TPARequest req = entry.getValue();
				// The comparison is strictly greater, and the check only runs once a second, so a
				// request can outlive its timeout by up to about a second.
				if (now - req.timestamp > timeout) {
					Player target = Bukkit.getPlayer(targetId);
					Player sender = Bukkit.getPlayer(req.sender);

					// Either player may have logged off, so each is messaged only if online, with
					// "Unknown" standing in for the other's name.
					if (target != null)
						target.sendMessage(
								msg("messages.request-expired-target", sender != null ? sender.getName() : "Unknown"));
					if (sender != null)
						sender.sendMessage(
								msg("messages.request-expired", target != null ? target.getName() : "Unknown"));
					return true;
				}
				return false;
			});
		}, 20L, 20L);
	}

	private String msg(String path) {
		String prefix = getConfig().getString("prefix", "");
		// The prefix is joined before colour translation, so '&' codes in the prefix are converted
		// too. A missing path yields only the prefix.
		return ChatColor.translateAlternateColorCodes('&', prefix + getConfig().getString(path, ""));
	}

	private String msg(String path, String player) {
		// %time% is always filled with the request timeout, whatever the message.
		return msg(path).replace("%player%", player).replace("%time%",
				String.valueOf(getConfig().getInt("request-timeout", 60)));
	}

	// Helper method to handle delays and movement cancellation
	private void executeTeleport(Player toMove, Player destination) {
		// The delay is in seconds and is converted to ticks at 20 per second, so 3 becomes 60
		// ticks.
		int delay = getConfig().getInt("teleport-delay", 3);

		// Skip delay if set to 0 or if the player has the bypass permission
		if (delay <= 0 || toMove.hasPermission("simpletpa.nodelay")) {
			toMove.teleport(destination);
			toMove.sendMessage(ChatColor.GREEN + "Teleported!");
			return;
		}

		// The delay is passed as the player argument, so it fills %player% here.
		toMove.sendMessage(msg("messages.teleporting-in", String.valueOf(delay)));

		// Capture the location to check if they move during the delay
		Location startLoc = toMove.getLocation().clone();

		Bukkit.getScheduler().runTaskLater(this, () -> {
			// If either player left during the delay, the teleport is dropped without any message.
			if (!toMove.isOnline() || !destination.isOnline())
				return;

			// Check if they moved more than 1 block
			if (!toMove.getLocation().getWorld().equals(startLoc.getWorld())
					|| toMove.getLocation().distanceSquared(startLoc) > 1.0) {
				toMove.sendMessage(ChatColor.RED + "Teleport cancelled because you moved!");
				return;
			}

			toMove.teleport(destination);
			toMove.sendMessage(ChatColor.GREEN + "Teleported!");
		}, delay * 20L);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Reload works from the console because it comes before the player-only check.
		if (command.getName().equalsIgnoreCase("simpletpa")) {
			if (sender.hasPermission("simpletpa.reload")) {
				reloadConfig();
				sender.sendMessage(msg("messages.reloaded"));
			} else {
				sender.sendMessage(msg("messages.no-permission"));
			}
			return true;
		}

		if (!(sender instanceof Player p)) {
			sender.sendMessage(msg("messages.player-only"));
			return true;
		}

		// Handle TPA and TPAHere
		if (command.getName().equalsIgnoreCase("tpa") || command.getName().equalsIgnoreCase("tpahere")) {
			boolean isHere = command.getName().equalsIgnoreCase("tpahere");

			// Permission Check
			if (isHere && !p.hasPermission("simpletpa.tpahere")) {
				p.sendMessage(msg("messages.no-permission"));
				return true;
			}
			if (!isHere && !p.hasPermission("simpletpa.tpa")) {
				p.sendMessage(msg("messages.no-permission"));
				return true;
			}

			// Returning false makes Bukkit show the command's usage text.
			if (args.length != 1)
				return false;

			Player target = Bukkit.getPlayerExact(args[0]);
			if (target == null) {
				p.sendMessage(msg("messages.player-not-found"));
				return true;
			}
			if (target.getUniqueId().equals(p.getUniqueId())) {
				p.sendMessage(msg("messages.cannot-request-self"));
				return true;
			}
			// Only a repeat from the same sender is refused, even when switching between tpa and
			// tpahere. A different sender's put replaces the target's existing request.
			if (requests.containsKey(target.getUniqueId())
					&& requests.get(target.getUniqueId()).sender.equals(p.getUniqueId())) {
				p.sendMessage(msg("messages.already-pending"));
				return true;
			}

			// A new request gets a fresh timestamp.
			requests.put(target.getUniqueId(), new TPARequest(p.getUniqueId(), isHere));
			p.sendMessage(
					msg(isHere ? "messages.request-here-sent" : "messages.request-sent", target.getName()));
			target.sendMessage(
					msg(isHere ? "messages.request-here-received" : "messages.request-received", p.getName()));
			return true;
		}

		// Handle accepting requests
		if (command.getName().equalsIgnoreCase("tpaccept")) {
			if (!requests.containsKey(p.getUniqueId())) {
				p.sendMessage(msg("messages.no-pending-requests"));
				return true;
			}

			// The request is removed before the dead and offline checks, so those outcomes consume
			// it too.
			TPARequest req = requests.remove(p.getUniqueId());
			Player requester = Bukkit.getPlayer(req.sender);

			if (requester != null) {
				// Dead Check
				if (requester.isDead() || p.isDead()) {
					p.sendMessage(ChatColor.RED + "Cannot teleport while one of the players is dead!");
					requester.sendMessage(ChatColor.RED + "Teleport cancelled because someone died!");
					return true;
				}

				p.sendMessage(msg("messages.request-accepted"));
				requester.sendMessage(msg("messages.request-accepted-target", p.getName()));

				if (req.isHere) {
					// IsHere: Target (Accepter) teleports to the Sender (Requester)
					executeTeleport(p, requester);
				} else {
					// Normal TPA: Sender (Requester) teleports to the Target (Accepter)
					executeTeleport(requester, p);
				}
			} else {
				p.sendMessage(msg("messages.player-not-found"));
			}
			return true;
		}

		// Handle denying requests
		if (command.getName().equalsIgnoreCase("tpdeny")) {
			if (!requests.containsKey(p.getUniqueId())) {
				p.sendMessage(msg("messages.no-pending-requests"));
				return true;
			}
			// The requester is told about the denial only if online.
			TPARequest req = requests.remove(p.getUniqueId());
			p.sendMessage(msg("messages.request-denied"));

			Player requester = Bukkit.getPlayer(req.sender);
			if (requester != null) {
				requester.sendMessage(msg("messages.request-denied-target", p.getName()));
			}
			return true;
		}

		// Any other command name falls through as unhandled.
		return false;
	}
}
