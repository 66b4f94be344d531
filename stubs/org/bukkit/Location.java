// Stand-in for the Bukkit server API: a point in a named world.
package org.bukkit;

public record Location(String world, double x, double y, double z) {

	public String getWorld() {
		return world;
	}

	@Override
	public Location clone() {
		return this;
	}

	public double distanceSquared(Location other) {
		if (!world.equals(other.world))
			throw new IllegalArgumentException();
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}
}
