/*
 * Turns harvesting, breeding and fishing by players into quest progress, one point per event.
 */
package com.pelsato.cursearmour.listeners;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.managers.QuestManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.player.PlayerFishEvent;

public class FarmingListeners implements Listener {
    private final CurseArmour plugin;

    public FarmingListeners(CurseArmour plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onHarvest(BlockBreakEvent e) {
        Material type = e.getBlock().getType();
        // Any broken block whose material name contains one of these words counts, so stems and
        // carved pumpkins count too, and crops count at any growth stage. BlockListeners handles
        // the same break event, so a harvested crop also counts as a mined block.
        if (type.name().contains("WHEAT") || type.name().contains("CARROT") || type.name().contains("POTATO")
                || type.name().contains("BEETROOT") || type.name().contains("MELON") || type.name().contains("PUMPKIN")) {
            plugin.getQuestManager().updateProgress(e.getPlayer(), QuestManager.QuestType.HARVEST_CROPS, 1);
        }
    }

    @EventHandler
    public void onBreed(EntityBreedEvent e) {
        LivingEntity breeder = e.getBreeder();
        // The breeder can be absent or a non-player, and instanceof is false for null, so only
        // breeding by a player counts.
        if (breeder instanceof Player) {
            plugin.getQuestManager().updateProgress((Player) breeder, QuestManager.QuestType.BREED_ANIMALS, 1);
        }
    }

    @EventHandler
    public void onFish(PlayerFishEvent e) {
        // Only a caught fish counts; casting, reeling in empty or hooking an entity adds nothing.
        if (e.getState() == PlayerFishEvent.State.CAUGHT_FISH) {
            plugin.getQuestManager().updateProgress(e.getPlayer(), QuestManager.QuestType.FISH, 1);
        }
    }
}
