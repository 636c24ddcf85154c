// Stand-in for the Paper server API: a flat world that holds its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    public enum Environment { NORMAL }

    private final List<Entity> entities = new ArrayList<>();
    private long time;

    /**
     * A Monster for hostile types, a LivingEntity for others; the spawn event is called once it is
     * in the world.
     */
    public Entity spawnEntity(Location location, EntityType type) {
        LivingEntity entity = type.isHostile() ? new Monster(type, location.clone()) : new LivingEntity(type, location.clone());
        entities.add(entity);
        Bukkit.getPluginManager().callEvent(new EntitySpawnEvent(entity));
        return entity;
    }

    /**
     * The stack lies where it is dropped.
     */
    public Item dropItemNaturally(Location location, ItemStack itemStack) {
        Item item = new Item(location.clone(), itemStack);
        entities.add(item);
        return item;
    }

    /**
     * The live list, without players.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public int getHighestBlockYAt(Location location) {
        return 63;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Environment getEnvironment() {
        return Environment.NORMAL;
    }
}
