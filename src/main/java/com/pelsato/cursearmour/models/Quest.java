package com.pelsato.cursearmour.models;

import com.pelsato.cursearmour.managers.QuestManager;

public class Quest {
    private final String id;
    private final QuestManager.QuestType type;
    private final String description;
    private final int target;
    private final int stage;

    public Quest(QuestManager.QuestType type, String description, int target, int stage) {
        // Id combines stage, type and creation time, e.g. "stage2_<TYPE>_<millis>"; same-stage,
        // same-type quests made within one millisecond share an id.
        this.id = "stage" + stage + "_" + type.name() + "_" + System.currentTimeMillis();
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
