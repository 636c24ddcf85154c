/*
 * Runs the player command. Console senders are rejected. With no arguments the curse journal
 * opens, and subcommands are routed to the quest GUI, the curse-break manager or local helpers
 * that read the player's PlayerData. Advancing a stage needs loaded data, an unbroken curse and
 * approval from the stage manager. It then advances the stage, refreshes armour stats and reports
 * the new stage, in that order.
 */
package com.pelsato.cursearmour.commands;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.gui.CurseJournalGUI;
import com.pelsato.cursearmour.gui.QuestGUI;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.utils.MessageUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CurseCommand implements CommandExecutor {

    private final CurseArmour plugin;
    /**
     * Both GUIs are created once with the executor and shared by every player who runs the
     * command.
     */
    private final CurseJournalGUI journalGUI;
    private final QuestGUI questGUI;

    public CurseCommand(CurseArmour plugin) {
        this.plugin = plugin;
        this.journalGUI = new CurseJournalGUI(plugin);
        this.questGUI = new QuestGUI(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The sender must be a player because every subcommand needs a Player for GUIs or data;
        // the check also guards the cast below.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            // Open main Curse Journal GUI
            journalGUI.openJournal(player);
            return true;
        }

        // Subcommands are matched case-insensitively. Anything unrecognised prints the usage list
        // and still returns true.
        switch (args[0].toLowerCase()) {
            case "progress":
                showProgress(player);
                break;
            case "quests":
                questGUI.openQuestList(player);
                break;
            case "advance":
                handleAdvance(player);
                break;
            case "break":
                plugin.getCurseBreakManager().startBreaking(player);
                break;
            case "breakprogress":
                plugin.getCurseBreakManager().showProgress(player);
                break;
            default:
                player.sendMessage(ChatColor.RED + "Usage: /curse [progress|quests|advance|break|breakprogress]");
        }

        return true;
    }

    private void showProgress(Player player) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        // Null data means the player manager holds nothing for this player, so the helper reports
        // an error instead of printing stats.
        if (data == null) {
            player.sendMessage(MessageUtils.color("&cError loading your data."));
            return;
        }

        player.sendMessage(ChatColor.GOLD + "=== CurseArmour Progress ===");
        player.sendMessage(ChatColor.YELLOW + "Stage: " + ChatColor.WHITE + data.getStage());
        player.sendMessage(ChatColor.YELLOW + "Kills: " + ChatColor.WHITE + data.getTotalKills());
        player.sendMessage(ChatColor.YELLOW + "Blocks Mined: " + ChatColor.WHITE + data.getTotalMining());
        player.sendMessage(ChatColor.YELLOW + "Distance Traveled: " + ChatColor.WHITE + data.getTotalTravel() + " blocks");

        // The breaking and broken flags are checked separately, so both lines print if both flags
        // are set.
        if (data.isBreakingCurse()) {
            player.sendMessage(ChatColor.RED + "You are breaking the curse! Use /curse breakprogress");
        }

        if (data.isCurseBroken()) {
            player.sendMessage(ChatColor.GREEN + "You have broken the curse!");
        }
    }

    private void handleAdvance(Player player) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data == null) {
            player.sendMessage(MessageUtils.color("&cError loading your data."));
            return;
        }

        // A broken curse stops advancement before the stage manager is asked, so canAdvance only
        // ever sees players still under the curse.
        if (data.isCurseBroken()) {
            player.sendMessage(MessageUtils.color("&cYou have already broken the curse!"));
            return;
        }

        if (plugin.getStageManager().canAdvance(data)) {
            // The stage is advanced before armour stats are refreshed, so the stats follow the new
            // stage. The message reads getStage only after the advance, so it shows the new stage,
            // not the old one.
            plugin.getStageManager().advancePlayer(data);
            plugin.getPlayerManager().updateArmourStats(player);
            player.sendMessage(MessageUtils.color("&aYou advanced to Stage " + data.getStage() + "!"));
        } else {
            player.sendMessage(MessageUtils.color("&cYou haven't completed all quests for this stage yet."));
        }
    }
}
