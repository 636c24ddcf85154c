/*
 * Shows the quests of the player's current stage in a 54-slot view titled "Active Quests", one dye
 * per quest with its progress. PlayerListeners cancels clicks in this view and closes it on the
 * barrier. Unlike the journal, it opens at once, within this call.
 */
package com.pelsato.cursearmour.gui;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.models.Quest;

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

public class QuestGUI {
    private final CurseArmour plugin;

    public QuestGUI(CurseArmour plugin) {
        this.plugin = plugin;
    }

    public void openQuestList(Player player) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data == null) {
            player.sendMessage("Error loading data.");
            return;
        }

        Inventory inv = Bukkit.createInventory(null, 54, ChatColor.GOLD + "Active Quests");
        List<Quest> quests = plugin.getQuestManager().getQuestsForStage(data.getStage());
        Map<String, Integer> progress = data.getQuestProgress();

        // Quests fill slots 0 to 52 in list order, and the loop stops before 53, the close
        // button's slot, so at most 53 quests show.
        int slot = 0;
        for (Quest q : quests) {
            if (slot >= 53) break;
            int prog = progress.getOrDefault(q.getId(), 0);
            // Missing progress counts as 0, so a quest whose target is 0 or less shows as complete
            // from the start.
            boolean complete = prog >= q.getTarget();

            ItemStack item = new ItemStack(complete ? Material.LIME_DYE : Material.RED_DYE);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName((complete ? ChatColor.GREEN + "✓ " : ChatColor.RED + "✗ ") + q.getDescription());
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Progress: " + ChatColor.WHITE + prog + "/" + q.getTarget(),
                    complete ? ChatColor.GREEN + "COMPLETE" : ChatColor.YELLOW + "In progress"
            ));
            item.setItemMeta(meta);
            inv.setItem(slot, item);
            slot++;
        }

        // Close button
        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(ChatColor.RED + "Close");
        close.setItemMeta(closeMeta);
        inv.setItem(53, close);

        player.openInventory(inv);
    }
}
