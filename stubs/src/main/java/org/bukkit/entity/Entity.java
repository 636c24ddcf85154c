// Stand-in for the Paper server API: an entity in a world, with its name and metadata.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;

public class Entity {
    private static int lastEntityId;
    private final int entityId = ++lastEntityId;
    private final UUID uniqueId;
    private final EntityType type;
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean valid = true;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Entity(EntityType type, Location location, UUID uniqueId) {
        this.type = type;
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /**
     * A small number, by which the console names the entity.
     */
    public int getEntityId() {
        return entityId;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Returns nothing, whereas Bukkit's teleport returns whether the move succeeded.
     */
    public void teleport(Location location) {
        this.location = location.clone();
    }

    /**
     * Takes the entity out of its world.
     */
    public void remove() {
        getWorld().getEntities().remove(this);
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * True once the entity was removed.
     */
    public boolean isDead() {
        return !valid;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    /**
     * Replaces every value under the key, whatever plugin owns it; Bukkit replaces only the value
     * owned by the same plugin.
     */
    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, new ArrayList<>(List.of(value)));
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, new ArrayList<>());
    }

    public Set<String> getMetadataKeys() {
        return metadata.keySet();
    }
}
