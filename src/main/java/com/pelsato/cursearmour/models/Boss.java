/*
 * Holds a boss's name, the UUID of its entity and its stage, all set once in the constructor and
 * read back only through getters.
 */
package com.pelsato.cursearmour.models;

import java.util.UUID;

public class Boss {
    private String name;
    private UUID entityId;
    private int stage;

    public Boss(String name, UUID entityId, int stage) {
        this.name = name;
        this.entityId = entityId;
        this.stage = stage;
    }

    // Getters
    public String getName() { return name; }
    public UUID getEntityId() { return entityId; }
    public int getStage() { return stage; }
}
