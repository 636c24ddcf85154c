/*
 * A mutable per-player record of curse progress: the stage, quest progress and completed quests,
 * running totals, unlocked bonuses, curse-breaking status and the armour stored for the player.
 * Every field has a plain getter and setter. The collection getters return the live maps and sets,
 * so callers change this record's state directly through them. A new record starts at stage 1 with
 * empty collections and its creation time as the last login.
 */
package com.pelsato.cursearmour.models;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class PlayerData {
    private UUID uuid;
    private String name;
    private int stage;
    private Map<String, Integer> questProgress = new HashMap<>();
    private Set<String> completedQuests = new HashSet<>();
    private int totalKills;
    private int totalMining;
    private int totalTravel;
    private int totalDamage;
    private Set<String> unlockedBonuses = new HashSet<>();
    /**
     * Typed as Object, so any value can be stored and callers must cast what they read back.
     */
    private Object armorState;
    /**
     * Milliseconds since the epoch, the same scale as System.currentTimeMillis().
     */
    private long lastLogin;
    private boolean breakingCurse = false;
    private Map<String, Integer> breakProgress = new HashMap<>();
    private boolean curseBroken = false;
    /**
     * An integer-keyed item map of the shape that ItemUtils.serializeArmor and deserializeArmor
     * turn into a Base64 string and back.
     */
    private Map<Integer, ItemStack> originalArmor = new HashMap<>();

    // Constructor
    public PlayerData(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
        // New players begin at stage 1, not 0.
        this.stage = 1;
        this.lastLogin = System.currentTimeMillis();
    }

    // Getters and Setters
    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getStage() { return stage; }
    public void setStage(int stage) { this.stage = stage; }

    /**
     * Returns the field itself rather than a copy, so a caller's puts land in this record.
     */
    public Map<String, Integer> getQuestProgress() { return questProgress; }
    /**
     * Replaces the map outright; a null passed here is what later getQuestProgress calls return.
     */
    public void setQuestProgress(Map<String, Integer> questProgress) { this.questProgress = questProgress; }

    public Set<String> getCompletedQuests() { return completedQuests; }
    public void setCompletedQuests(Set<String> completedQuests) { this.completedQuests = completedQuests; }

    public int getTotalKills() { return totalKills; }
    public void setTotalKills(int totalKills) { this.totalKills = totalKills; }

    public int getTotalMining() { return totalMining; }
    public void setTotalMining(int totalMining) { this.totalMining = totalMining; }

    public int getTotalTravel() { return totalTravel; }
    public void setTotalTravel(int totalTravel) { this.totalTravel = totalTravel; }

    public int getTotalDamage() { return totalDamage; }
    public void setTotalDamage(int totalDamage) { this.totalDamage = totalDamage; }

    public Set<String> getUnlockedBonuses() { return unlockedBonuses; }
    public void setUnlockedBonuses(Set<String> unlockedBonuses) { this.unlockedBonuses = unlockedBonuses; }

    public Object getArmorState() { return armorState; }
    public void setArmorState(Object armorState) { this.armorState = armorState; }

    public long getLastLogin() { return lastLogin; }
    public void setLastLogin(long lastLogin) { this.lastLogin = lastLogin; }

    public boolean isBreakingCurse() { return breakingCurse; }
    public void setBreakingCurse(boolean breakingCurse) { this.breakingCurse = breakingCurse; }

    public Map<String, Integer> getBreakProgress() { return breakProgress; }
    public void setBreakProgress(Map<String, Integer> breakProgress) { this.breakProgress = breakProgress; }

    public boolean isCurseBroken() { return curseBroken; }
    public void setCurseBroken(boolean curseBroken) { this.curseBroken = curseBroken; }

    public Map<Integer, ItemStack> getOriginalArmor() { return originalArmor; }
    public void setOriginalArmor(Map<Integer, ItemStack> originalArmor) { this.originalArmor = originalArmor; }
}
