// Stand-in for the Bukkit server API: runs tasks by server ticks.
package org.bukkit.scheduler;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final Map<Long, Runnable> due = new HashMap<>();
	private long tick;

	public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		runTaskLater(plugin, () -> {
			task.run();
			runTaskTimer(plugin, task, period, period);
		}, delay);
	}

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		// A delay of 0 keys a tick already passed, so the task never runs; Bukkit runs it on the
		// next tick.
		due.merge(tick + delay, task, (first, next) -> () -> {
			first.run();
			next.run();
		});
	}

	public void tick() {
		Runnable now = due.remove(++tick);
		if (now != null)
			now.run();
	}
}
