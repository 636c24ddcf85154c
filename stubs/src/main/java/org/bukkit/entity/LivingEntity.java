// Stand-in for the Paper server API: an entity with health and a killer.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private double health = 20;
    private double maxHealth = 20;
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        super(type, location, UUID.randomUUID());
    }

    protected LivingEntity(EntityType type, Location location, UUID uniqueId) {
        super(type, location, uniqueId);
    }

    public double getHealth() {
        return health;
    }

    /**
     * Never above the maximum.
     */
    public void setHealth(double health) {
        this.health = Math.min(health, maxHealth);
    }

    /**
     * True once removed or with no health left.
     */
    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
        health = Math.min(health, maxHealth);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
