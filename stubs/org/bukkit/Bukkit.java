// Stand-in for the Bukkit server API, and a plain stand-in server reading standard input.
package org.bukkit;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

	private static final CommandSender console = message -> System.out.println("[console] " + message);
	private static Map<String, Player> players;
	private static BukkitScheduler scheduler;
	private static Map<String, Map<String, Map<String, Object>>> description;
	private static JavaPlugin plugin;

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static Player getPlayer(UUID id) {
		for (Player player : players.values())
			if (player.isOnline() && player.getUniqueId().equals(id))
				return player;
		return null;
	}

	public static Player getPlayerExact(String name) {
		// Bukkit matches names ignoring case, but here only the exact name is found.
		return players.containsKey(name) ? getPlayer(players.get(name).getUniqueId()) : null;
	}

	public static boolean isDefault(String permission) {
		return Boolean.TRUE.equals(description.get("permissions").get(permission).get("default"));
	}

	public static void main(String[] args) throws Exception {
		start(Path.of("."));
		for (Scanner in = new Scanner(System.in).useDelimiter("\\R+"); in.hasNext();)
			run(in.next());
	}

	@SuppressWarnings("unchecked")
	public static void start(Path root) throws Exception {
		players = new HashMap<>();
		scheduler = new BukkitScheduler();
		Map<String, Object> yml = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		description = (Map) yml;
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.file = root.resolve("plugins/" + yml.get("name") + "/config.yml");
		plugin.onEnable();
	}

	public static void run(String line) throws InterruptedException {
		String[] words = line.split(" ");
		if (words[0].equals("wait")) {
			for (int tick = Integer.parseInt(words[1]) * 20; tick > 0; tick--) {
				Thread.sleep(50);
				scheduler.tick();
			}
			return;
		}
		CommandSender sender = words[0].equals("console") ? console : players.computeIfAbsent(words[0], Player::new);
		if (words[1].startsWith("/")) {
			String label = words[1].substring(1);
			Map<String, Object> command = description.get("commands").get(label);
			if (command == null)
				sender.sendMessage("Unknown command.");
			else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length)))
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
			return;
		}
		Player player = (Player) sender;
		switch (words[1]) {
			case "move" -> player.location = new Location(words.length > 5 ? words[5] : player.location.world(),
					Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			case "die" -> player.dead = true;
			case "quit" -> player.online = false;
			case "op" -> player.op = true;
			case "where" -> System.out.println(words[0] + " is at " + player.location.x() + " " + player.location.y() + " "
					+ player.location.z());
		}
	}
}
