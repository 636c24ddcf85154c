/*
 * Turns each block a player breaks or places into quest progress. Each break also adds to
 * curse-breaking progress and to the player's lifetime mining total.
 */
package com.pelsato.cursearmour.listeners;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.managers.QuestManager;
import com.pelsato.cursearmour.models.PlayerData;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockListeners implements Listener {
    private final CurseArmour plugin;

    public BlockListeners(CurseArmour plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Material blockType = event.getBlock().getType();

        plugin.getQuestManager().updateProgress(player, QuestManager.QuestType.MINE_BLOCKS, 1);
        plugin.getCurseBreakManager().incrementProgress(player, "mine-blocks", 1);

        // Matched by material name, so types such as IRON_ORE or ANCIENT_DEBRIS add one to the ore
        // quest on top of the plain mining count.
        if (blockType.name().contains("ORE") || blockType.name().contains("DEBRIS")) {
            plugin.getQuestManager().updateProgress(player, QuestManager.QuestType.MINE_ORES, 1);
        }

        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        // The mining total is kept only while the player's data is loaded. The quest and
        // curse-break updates above are called either way.
        if (data != null) {
            data.setTotalMining(data.getTotalMining() + 1);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        plugin.getQuestManager().updateProgress(player, QuestManager.QuestType.PLACE_BLOCKS, 1);
    }
}
