// Stand-in for the Bukkit server API: a plugin with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	public static class FileConfiguration {

		private Object root;

		private Object get(String path) {
			Object value = root;
			for (String key : path.split("\\."))
				value = value instanceof Map<?, ?> map ? map.get(key) : null;
			return value;
		}

		public int getInt(String path, int def) {
			return get(path) instanceof Number number ? number.intValue() : def;
		}

		public String getString(String path, String def) {
			return Objects.toString(get(path), def);
		}
	}

	public Path file;
	private final FileConfiguration config = new FileConfiguration();

	public void onEnable() {
	}

	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

	public Logger getLogger() {
		return Logger.getLogger(getClass().getSimpleName());
	}

	public void saveDefaultConfig() {
		try {
			Files.createDirectories(file.getParent());
			if (!Files.exists(file))
				Files.copy(getClass().getResourceAsStream("/config.yml"), file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		if (config.root == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		try {
			// A key missing from the file gets only the caller's default here, but Bukkit also
			// falls back to the jar's config.yml.
			config.root = new Yaml().load(Files.readString(file));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
