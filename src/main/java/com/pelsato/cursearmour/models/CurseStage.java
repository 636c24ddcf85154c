/*
 * Holds one curse stage: a number fixed at construction, plus a name, description, required quest
 * count and reward text set later.
 */
package com.pelsato.cursearmour.models;

/**
 * One stage of the curse as config.yml describes it.
 */
public class CurseStage {
    /**
     * Only the number is final; the other fields stay null or zero until their setters run.
     */
    private final int number;
    private String name;
    private String description;
    private int requiredQuests;
    private String rewardDescription;

    public CurseStage(int number) {
        this.number = number;
    }

    // Getters and Setters
    public int getNumber() { return number; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public void setDescription(String description) { this.description = description; }

    public int getRequiredQuests() { return requiredQuests; }
    public void setRequiredQuests(int requiredQuests) { this.requiredQuests = requiredQuests; }

    public String getRewardDescription() { return rewardDescription; }
    public void setRewardDescription(String rewardDescription) { this.rewardDescription = rewardDescription; }
}
