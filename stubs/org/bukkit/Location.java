// Stand-in for the Bukkit server API: a point in the world.
package org.bukkit;

public record Location(double x, double y, double z) {

	@Override
	public Location clone() {
		return new Location(x, y, z);
	}

	public double distanceSquared(Location other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}
}
