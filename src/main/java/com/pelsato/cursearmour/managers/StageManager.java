/*
 * Loads each stage's name, description, quest requirement and reward text from config once, at
 * construction, and uses them to decide on and carry out a player's move to the next stage.
 * canAdvance compares the player's completed quests for the current stage against the requirement.
 * advancePlayer raises the stage, saves through PlayerManager and announces it.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.CurseStage;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;

public class StageManager {
    private final CurseArmour plugin;
    private final Map<Integer, CurseStage> stages = new HashMap<>();

    public StageManager(CurseArmour plugin) {
        this.plugin = plugin;
        loadStages();
    }

    private void loadStages() {
        int max = plugin.getConfigManager().getMaxStages();
        for (int i = 1; i <= max; i++) {
            Map<String, Object> config = plugin.getConfigManager().getStageConfig(i);
            CurseStage stage = new CurseStage(i);
            // Missing keys fall back to defaults, so stage 4 with no settings is named "Stage 4"
            // and needs 3 quests. Values are cast directly, so name and description must be
            // strings and required_quests an integer.
            stage.setName((String) config.getOrDefault("name", "Stage " + i));
            stage.setDescription((String) config.getOrDefault("description", ""));
            stage.setRequiredQuests((int) config.getOrDefault("required_quests", 3));
            // rewards is a nested map, and only its description key is read.
            Map<String, Object> rewards = (Map<String, Object>) config.getOrDefault("rewards", new HashMap<>());
            stage.setRewardDescription((String) rewards.getOrDefault("description", ""));
            stages.put(i, stage);
        }
    }

    public CurseStage getStage(int stage) { return stages.get(stage); }

    public boolean canAdvance(PlayerData data) {
        int current = data.getStage();
        CurseStage stage = getStage(current);
        // A stage missing from the map never allows advancing.
        if (stage == null) return false;
        // Counts completed ids with the prefix stageN_. The trailing underscore keeps stage 1 from
        // counting ids that start with stage10_.
        long completed = data.getCompletedQuests().stream().filter(q -> q.startsWith("stage" + current + "_")).count();
        return completed >= stage.getRequiredQuests();
    }

    /**
     * Does not check canAdvance, so callers must. At the maximum stage nothing changes and nothing
     * is announced. Completed quests are kept while progress is cleared, and the new stage's reward
     * joins the unlocked bonuses.
     */
    public void advancePlayer(PlayerData data) {
        int next = data.getStage() + 1;
        if (next <= plugin.getConfigManager().getMaxStages()) {
            data.setStage(next);
            data.getQuestProgress().clear();
            String reward = getStage(next).getRewardDescription();
            if (!reward.isEmpty()) data.getUnlockedBonuses().add(reward);
            plugin.getPlayerManager().savePlayerData(data);
            plugin.getServer().broadcastMessage(MessageUtils.color("&6[CurseArmour] &a" + data.getName() + " has advanced to Stage " + next + "!"));
        }
    }
}
