/*
 * Builds and opens the 54-slot Curse Journal for one player from their PlayerData. It shows the
 * current stage, the quests for that stage with each one's progress, the unlocked bonuses,
 * lifetime statistics and a preview of the next stage. Quests come from the quest manager by stage
 * number, and progress is looked up in the player's quest-progress map by quest id. The class
 * keeps no state of its own. PlayerListeners cancels clicks in any view whose title contains
 * "Curse Journal" and closes it when the barrier is clicked.
 */
package com.pelsato.cursearmour.gui;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.models.Quest;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CurseJournalGUI {
    private final CurseArmour plugin;

    public CurseJournalGUI(CurseArmour plugin) {
        this.plugin = plugin;
    }

    public void openJournal(Player player) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        // When the player manager has no data for the player, the player gets a chat message and
        // no view is built or opened.
        if (data == null) {
            player.sendMessage(MessageUtils.color("&cError loading your data. Please rejoin."));
            return;
        }

        Inventory inv = Bukkit.createInventory(null, 54, ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "Curse Journal");

        // Background
        ItemStack bg = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta bgMeta = bg.getItemMeta();
        bgMeta.setDisplayName(" ");
        bg.setItemMeta(bgMeta);
        // Every slot first gets the blank pane, so any slot the later steps leave alone still
        // shows filler. The later setItem calls overwrite the pane in their own slots.
        for (int i = 0; i < 54; i++) inv.setItem(i, bg);

        int stage = data.getStage();

        // Current Stage Display
        ItemStack stageItem = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta stageMeta = stageItem.getItemMeta();
        stageMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Current Stage: " + ChatColor.WHITE + stage);
        stageMeta.setLore(Arrays.asList(
                ChatColor.GRAY + "Your curse progression level",
                ChatColor.GRAY + "Complete quests to advance"
        ));
        stageItem.setItemMeta(stageMeta);
        inv.setItem(0, stageItem);

        // Active Quests
        List<Quest> quests = plugin.getQuestManager().getQuestsForStage(stage);
        Map<String, Integer> progress = data.getQuestProgress();
        // Quests fill slots 10 to 43 in list order, so at most 34 are shown and any further quests
        // are dropped. This keeps them clear of the bottom row, slots 45 to 53.
        int slot = 10;
        for (Quest quest : quests) {
            if (slot >= 44) break;

            // A quest with no entry in the map counts as 0 progress. A quest is complete once
            // progress reaches its target: 5 of 5 shows lime dye with a tick, while 3 of 5 shows
            // red dye and "3/5".
            int prog = progress.getOrDefault(quest.getId(), 0);
            boolean complete = prog >= quest.getTarget();

            ItemStack qItem = new ItemStack(complete ? Material.LIME_DYE : Material.RED_DYE);
            ItemMeta qMeta = qItem.getItemMeta();
            qMeta.setDisplayName(complete ? ChatColor.GREEN + "✓ " + quest.getDescription() : ChatColor.RED + quest.getDescription());
            qMeta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Progress: " + ChatColor.WHITE + prog + "/" + quest.getTarget(),
                    complete ? ChatColor.GREEN + "COMPLETE!" : ChatColor.YELLOW + "In progress..."
            ));
            qItem.setItemMeta(qMeta);
            inv.setItem(slot, qItem);
            slot++;
        }

        // Bonuses
        ItemStack bonuses = new ItemStack(Material.NETHER_STAR);
        ItemMeta bonusMeta = bonuses.getItemMeta();
        bonusMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "Unlocked Bonuses");
        List<String> bonusLore = new ArrayList<>();
        if (data.getUnlockedBonuses().isEmpty()) {
            bonusLore.add(ChatColor.GRAY + "No bonuses unlocked yet");
        } else {
            for (String bonus : data.getUnlockedBonuses()) {
                bonusLore.add(ChatColor.GREEN + "✦ " + bonus);
            }
        }
        bonusMeta.setLore(bonusLore);
        bonuses.setItemMeta(bonusMeta);
        inv.setItem(45, bonuses);

        // Stats
        ItemStack stats = new ItemStack(Material.BOOK);
        ItemMeta statsMeta = stats.getItemMeta();
        statsMeta.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Statistics");
        statsMeta.setLore(Arrays.asList(
                ChatColor.GRAY + "Total Kills: " + ChatColor.WHITE + data.getTotalKills(),
                ChatColor.GRAY + "Blocks Mined: " + ChatColor.WHITE + data.getTotalMining(),
                ChatColor.GRAY + "Distance Traveled: " + ChatColor.WHITE + data.getTotalTravel() + " blocks",
                ChatColor.GRAY + "Total Damage Dealt: " + ChatColor.WHITE + data.getTotalDamage()
        ));
        stats.setItemMeta(statsMeta);
        inv.setItem(48, stats);

        // Next Rewards
        ItemStack rewards = new ItemStack(Material.GOLD_INGOT);
        ItemMeta rewardMeta = rewards.getItemMeta();
        rewardMeta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Upcoming Rewards");
        List<String> rewardLore = new ArrayList<>();
        // A stage below the configured maximum previews stage + 1; for example, stage 2 of 5 shows
        // "Stage 3 unlocks:". A stage equal to or above the maximum gets the maximum-stage text
        // instead. The listed rewards are fixed text.
        if (stage < plugin.getConfigManager().getMaxStages()) {
            rewardLore.add(ChatColor.GRAY + "Stage " + (stage + 1) + " unlocks:");
            rewardLore.add(ChatColor.YELLOW + "• Enhanced armor stats");
            rewardLore.add(ChatColor.YELLOW + "• New enchantments");
            rewardLore.add(ChatColor.YELLOW + "• More powerful quests");
        } else {
            rewardLore.add(ChatColor.GRAY + "You are at the maximum stage!");
            rewardLore.add(ChatColor.GRAY + "Consider breaking the curse.");
        }
        rewardMeta.setLore(rewardLore);
        rewards.setItemMeta(rewardMeta);
        inv.setItem(50, rewards);

        // Close button
        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(ChatColor.RED + "Close");
        close.setItemMeta(closeMeta);
        inv.setItem(53, close);

        // The view opens through the scheduler, on the main server thread at a later tick, not
        // within this call.
        Bukkit.getScheduler().runTask(plugin, () -> player.openInventory(inv));
    }
}
