/*
 * Tracks a player's ritual to break the curse, in which every named task must reach its target
 * count before the player is freed. The constructor reads the targets from config once.
 * startBreaking flags the player and seeds progress, and other managers then call
 * incrementProgress with a task key; BossManager, for example, passes "kill-bosses". When every
 * task meets its target, completeBreak strips the worn armour, restores the saved armour, gives a
 * reward and resets stage and quest data. Each change is written back through the player manager's
 * savePlayerData.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.utils.ItemUtils;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CurseBreakManager {
    private final CurseArmour plugin;
    /**
     * Task key to required count; the keys are the strings callers pass to incrementProgress,
     * which ignores any key not listed here.
     */
    private Map<String, Integer> taskRequirements = new HashMap<>();

    public CurseBreakManager(CurseArmour plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    private void loadConfig() {
        ConfigurationSection section = plugin.getConfigManager().getConfig().getConfigurationSection("curse-break.tasks");
        if (section == null) {
            // Fallback defaults
            taskRequirements.put("kill-mobs", 1000);
            taskRequirements.put("mine-blocks", 5000);
            taskRequirements.put("travel-distance", 100000);
            taskRequirements.put("kill-bosses", 5);
            taskRequirements.put("complete-raids", 3);
            return;
        }
        // Only top-level keys are read, and a value that is missing or not a number becomes 100.
        // If the section exists but is empty, no task key matches and incrementProgress never gets
        // past its key check.
        for (String key : section.getKeys(false)) {
            taskRequirements.put(key, section.getInt(key, 100));
        }
    }

    public void startBreaking(Player player) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data == null) return;
        // Once completeBreak has set curseBroken, nothing in this class clears it, so a second
        // ritual is refused here.
        if (data.isCurseBroken()) {
            player.sendMessage(MessageUtils.color("&cYou have already broken the curse!"));
            return;
        }
        if (data.isBreakingCurse()) {
            player.sendMessage(MessageUtils.color("&eYou are already breaking the curse. Complete your tasks."));
            return;
        }
        data.setBreakingCurse(true);
        // Initialize progress for each task type
        for (String task : taskRequirements.keySet()) {
            // putIfAbsent keeps any progress already stored instead of zeroing it.
            data.getBreakProgress().putIfAbsent(task, 0);
        }
        plugin.getPlayerManager().savePlayerData(data);
        player.sendMessage(MessageUtils.color("&6You have begun the ritual to break the curse!"));
        showProgress(player);
    }

    public void incrementProgress(Player player, String taskType, int amount) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        // Progress counts only while the ritual is active, so anything reported before
        // startBreaking or after completion is dropped.
        if (data == null || !data.isBreakingCurse()) return;
        if (!taskRequirements.containsKey(taskType)) return;

        int current = data.getBreakProgress().getOrDefault(taskType, 0);
        int target = taskRequirements.get(taskType);
        // Progress is clamped at the target: with a target of 5, a current 4 plus an amount of 3
        // stores 5, not 7, which keeps the shown count and bar in range.
        int newVal = Math.min(current + amount, target);
        data.getBreakProgress().put(taskType, newVal);
        plugin.getPlayerManager().savePlayerData(data);

        // Check completion
        boolean allDone = true;
        // Every configured task must reach its target, and the loop stops at the first one still
        // short.
        for (Map.Entry<String, Integer> entry : taskRequirements.entrySet()) {
            int cur = data.getBreakProgress().getOrDefault(entry.getKey(), 0);
            if (cur < entry.getValue()) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            completeBreak(player);
        }
    }

    private void completeBreak(Player player) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data == null) return;

        // Remove active (curse) armour
        player.getInventory().setHelmet(null);
        player.getInventory().setChestplate(null);
        player.getInventory().setLeggings(null);
        player.getInventory().setBoots(null);
        player.updateInventory();

        // Restore original armour
        Map<Integer, ItemStack> original = data.getOriginalArmor();
        if (original != null && !original.isEmpty()) {
            // Keys of the saved map are indexes into the getArmorContents array, whose order is
            // boots, leggings, chestplate, helmet. Slots without a saved entry stay empty after
            // the clear above, and each saved item is cloned before it goes back on the player.
            ItemStack[] armorContents = player.getInventory().getArmorContents();
            for (int i = 0; i < armorContents.length; i++) {
                if (original.containsKey(i)) {
                    armorContents[i] = original.get(i).clone();
                }
            }
            player.getInventory().setArmorContents(armorContents);
            player.updateInventory();
            // The saved armour is emptied after it is restored so a later completion cannot hand
            // it out again.
            data.setOriginalArmor(new HashMap<>());
        }

        // Give reward item
        String rewardItem = plugin.getConfigManager().getConfig().getString("curse-break.reward.item", "NETHER_STAR");
        String rewardName = plugin.getConfigManager().getConfig().getString("curse-break.reward.name", "&6Soul of Freedom");
        String rewardLore = plugin.getConfigManager().getConfig().getString("curse-break.reward.lore", "&7You broke the curse.");
        try {
            // Material.valueOf throws IllegalArgumentException for any name that is not an exact
            // enum constant, such as lower-case or misspelt config text, and the catch then gives
            // the default nether star instead.
            ItemStack reward = new ItemStack(Material.valueOf(rewardItem));
            ItemMeta meta = reward.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(MessageUtils.color(rewardName));
                meta.setLore(Collections.singletonList(MessageUtils.color(rewardLore)));
                reward.setItemMeta(meta);
            }
            ItemUtils.giveOrDrop(player, reward);
        } catch (IllegalArgumentException e) {
            ItemStack reward = new ItemStack(Material.NETHER_STAR);
            ItemMeta meta = reward.getItemMeta();
            meta.setDisplayName(MessageUtils.color("&6Soul of Freedom"));
            reward.setItemMeta(meta);
            ItemUtils.giveOrDrop(player, reward);
        }

        // Reset player data
        data.setBreakingCurse(false);
        data.setCurseBroken(true);
        // Stage returns to 0 and quest and break progress are cleared, while curseBroken stays
        // true.
        data.setStage(0);
        data.getQuestProgress().clear();
        data.getCompletedQuests().clear();
        data.getBreakProgress().clear();
        plugin.getPlayerManager().savePlayerData(data);

        player.sendMessage(MessageUtils.color("&a&lYou have broken the curse! You are free."));
        plugin.getServer().broadcastMessage(MessageUtils.color("&6&l" + player.getName() + " has broken the curse!"));
    }

    /**
     * Lists every configured task, in the map's iteration order, with its count, its target and a
     * bar.
     */
    public void showProgress(Player player) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data == null || !data.isBreakingCurse()) {
            player.sendMessage(MessageUtils.color("&cYou are not breaking the curse."));
            return;
        }
        player.sendMessage(MessageUtils.color("&6=== Curse Break Progress ==="));
        for (Map.Entry<String, Integer> entry : taskRequirements.entrySet()) {
            String task = entry.getKey();
            int current = data.getBreakProgress().getOrDefault(task, 0);
            int target = entry.getValue();
            // Replace '-' with spaces and upper-case the whole name
            String display = task.replace("-", " ").toUpperCase();
            String bar = getProgressBar(current, target);
            player.sendMessage(MessageUtils.color("&7" + display + ": &f" + current + "&8/&f" + target + " " + bar));
        }
    }

    private String getProgressBar(int current, int max) {
        int total = 20;
        // Filled segments are the fraction of the target reached times 20, truncated: 250 of 1000
        // gives 0.25 × 20 = 5 green bars and 15 grey ones.
        int filled = (int) ((double) current / max * total);
        StringBuilder bar = new StringBuilder("&8[");
        for (int i = 0; i < total; i++) {
            if (i < filled) bar.append("&a|");
            else bar.append("&8|");
        }
        bar.append("&8]");
        return MessageUtils.color(bar.toString());
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, Integer> getTaskRequirements() {
        return taskRequirements;
    }
}
