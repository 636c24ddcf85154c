/*
 * Links a player's session and actions to the plugin's managers. Data is loaded and reported on
 * join and saved on quit. Each move into another block column feeds travel quests, curse-breaking
 * progress and the travel total. Clicks in the plugin's own views are cancelled and routed by view
 * title, so the words "Curse Journal", "Active Quests" and "Admin Panel" must stay in those
 * titles.
 */
package com.pelsato.cursearmour.listeners;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.gui.AdminGUI;
import com.pelsato.cursearmour.gui.CurseJournalGUI;
import com.pelsato.cursearmour.managers.QuestManager;
import com.pelsato.cursearmour.models.PlayerData;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListeners implements Listener {
    private final CurseArmour plugin;
    private final CurseJournalGUI journalGUI;

    public PlayerListeners(CurseArmour plugin) {
        this.plugin = plugin;
        this.journalGUI = new CurseJournalGUI(plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Loading runs first so the lookup below can find this player's data. If none is found, no
        // join messages are sent.
        plugin.getPlayerManager().loadPlayerData(player);
        plugin.getPlayerManager().checkCursedArmor(player);

        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data != null) {
            player.sendMessage("§6[CurseArmour] §7You are currently on Stage " + data.getStage());
            player.sendMessage("§6[CurseArmour] §7Type /curse to view your progress");

            if (data.isBreakingCurse()) {
                player.sendMessage("§eYou are breaking the curse! Type /curse breakprogress");
            }
            if (data.isCurseBroken()) {
                player.sendMessage("§aYou have broken the curse! You are free.");
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getPlayerManager().savePlayerData(event.getPlayer());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Moves that stay in the same block column are ignored. Turning the head, small steps
        // inside one block and straight vertical moves add no travel.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
                event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            return;
        }

        Player player = event.getPlayer();
        // This is a straight-line distance in 3D, including Y. A move into another column counts at
        // least one block, so short walking steps add up; a longer move counts its whole blocks.
        int distance = Math.max(1, (int) event.getFrom().distance(event.getTo()));

        // The same distance goes to the travel quest, the curse-break "travel-distance" counter
        // and the lifetime total. For example, a step from x 10.9 to 11.1 is 0.2 blocks, cast to 0
        // and raised to 1, while a jump of 30.5 blocks adds 30.
        plugin.getQuestManager().updateProgress(player, QuestManager.QuestType.TRAVEL_DISTANCE, distance);
        plugin.getCurseBreakManager().incrementProgress(player, "travel-distance", distance);

        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data != null) {
            data.setTotalTravel(data.getTotalTravel() + distance);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Matching uses contains on the title, so the color codes in front of the words don't
        // matter. Because the whole click is cancelled, the player's own inventory rows are locked
        // while one of these views is open.
        if (event.getView().getTitle().contains("Curse Journal") ||
                event.getView().getTitle().contains("Active Quests") ||
                event.getView().getTitle().contains("Admin Panel")) {
            // Cancelling happens before the button handling, so the clicked item never moves, even
            // when a button runs a command. Raw slots 0 to 4 are the first five slots of the top
            // view and index AdminGUI.ACTIONS. Clicks outside the window have a negative raw slot
            // and run nothing.
            event.setCancelled(true);

            // The barrier closes the view. A button of the Admin Panel runs the /curseadmin action of
            // its name as the player who clicked, so CurseAdminCommand checks the permission.
            // Clicks on other items do nothing.
            if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.BARRIER) {
                event.getWhoClicked().closeInventory();
            } else if (event.getView().getTitle().contains("Admin Panel") && event.getRawSlot() >= 0
                    && event.getRawSlot() < AdminGUI.ACTIONS.length) {
                ((Player) event.getWhoClicked()).performCommand("curseadmin " + AdminGUI.ACTIONS[event.getRawSlot()]);
            }
        }
    }
}
