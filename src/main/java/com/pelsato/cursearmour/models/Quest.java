/*
 * An immutable quest definition holding a type, a description, a target and a stage, plus an id
 * built once in the constructor.
 */
package com.pelsato.cursearmour.models;

import com.pelsato.cursearmour.managers.QuestManager;

import java.util.concurrent.atomic.AtomicInteger;

public class Quest {
    /**
     * Shared by all Quest instances; the atomic increment gives each new quest a distinct number
     * even when quests are created on several threads at once.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final String id;
    private final QuestManager.QuestType type;
    private final String description;
    /**
     * The amount the quest asks for; this class stores it without checking its range.
     */
    private final int target;
    private final int stage;

    public Quest(QuestManager.QuestType type, String description, int target, int stage) {
        // Id combines stage, type, creation time and a count, e.g. "stage2_<TYPE>_<millis>_<n>", so
        // quests made within one millisecond still differ.
        this.id = "stage" + stage + "_" + type.name() + "_" + System.currentTimeMillis() + "_" + COUNT.incrementAndGet();
        this.type = type;
        this.description = description;
        this.target = target;
        this.stage = stage;
    }

    // Getters
    public String getId() { return id; }
    public QuestManager.QuestType getType() { return type; }
    public String getDescription() { return description; }
    public int getTarget() { return target; }
    public int getStage() { return stage; }
}
