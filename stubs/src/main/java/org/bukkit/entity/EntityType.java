// Stand-in for the Paper server API: entity types, hostile ones spawning as a Monster.
package org.bukkit.entity;

public enum EntityType {
    COW(false), ENDER_DRAGON(false), ITEM(false), PLAYER(false), WITHER(true), ZOMBIE(true);

    private final boolean hostile;

    EntityType(boolean hostile) {
        this.hostile = hostile;
    }

    public boolean isHostile() {
        return hostile;
    }
}
