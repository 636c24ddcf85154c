/*
 * Adds crafting-quest progress when a player takes a crafting result.
 */
package com.pelsato.cursearmour.listeners;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.managers.QuestManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;

public class CraftingListeners implements Listener {
    private final CurseArmour plugin;

    public CraftingListeners(CurseArmour plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onCraft(CraftItemEvent e) {
        if (e.getWhoClicked() instanceof Player) {
            // Counts the recipe's result amount once per craft event, so a recipe that yields 4
            // items adds 4.
            plugin.getQuestManager().updateProgress((Player) e.getWhoClicked(),
                    QuestManager.QuestType.CRAFT_ITEMS,
                    e.getRecipe().getResult().getAmount());
        }
    }
}
