// Stand-in for the Paper server API: a point in a world.
package org.bukkit;

import java.util.Collection;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class Location {
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /**
     * Moves this location and returns it.
     */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * Unlike Bukkit, which throws when the two locations are in different worlds, this stub
     * measures the distance anyway.
     */
    public double distance(Location other) {
        return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }

    /**
     * Online players of this world within the radius.
     */
    public Collection<Player> getNearbyPlayers(double radius) {
        return Bukkit.getOnlinePlayers().stream()
                .filter(p -> p.getWorld() == world && p.getLocation().distance(this) <= radius)
                .collect(Collectors.toList());
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        return String.format("%.2f, %.2f, %.2f", x, y, z);
    }
}
