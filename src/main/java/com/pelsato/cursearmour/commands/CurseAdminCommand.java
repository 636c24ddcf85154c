/*
 * Executes the admin command. A sender without the admin permission is refused. With no arguments
 * a player gets the admin panel and the console gets the help text. Otherwise the first argument
 * picks a subcommand, and a helper calls the matching plugin manager. Each branch that needs a
 * second argument checks that it exists first, so the helpers can read args[1] without their own
 * bounds check. Every path returns true.
 */
package com.pelsato.cursearmour.commands;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.gui.AdminGUI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class CurseAdminCommand implements CommandExecutor {

    private final CurseArmour plugin;
    /**
     * One panel instance is created with the executor and reused for every admin who opens it.
     */
    private final AdminGUI adminGUI;

    public CurseAdminCommand(CurseArmour plugin) {
        this.plugin = plugin;
        this.adminGUI = new AdminGUI(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes before everything else, so even the help text is hidden from
        // senders without permission.
        if (!sender.hasPermission("cursearmour.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission.");
            return true;
        }

        if (args.length == 0) {
            if (sender instanceof Player) {
                adminGUI.openAdminPanel((Player) sender);
            } else {
                sendHelp(sender);
            }
            return true;
        }

        // Lower-casing makes subcommands case-insensitive, for example "RELOAD" works like
        // "reload". Unrecognised words fall through to the help text.
        switch (args[0].toLowerCase()) {
            case "reload":
                plugin.getConfigManager().reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "Configuration reloaded!");
                break;
            case "stage":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /curseadmin stage <stage> [player]");
                    return true;
                }
                setStage(sender, args);
                break;
            case "reset":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /curseadmin reset <player>");
                    return true;
                }
                resetPlayer(sender, args[1]);
                break;
            case "event":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /curseadmin event <start|stop>");
                    return true;
                }
                handleEvent(sender, args[1]);
                break;
            case "boss":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /curseadmin boss <spawn|kill> [name]");
                    return true;
                }
                handleBoss(sender, args);
                break;
            case "raid":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Usage: /curseadmin raid <start|stop>");
                    return true;
                }
                handleRaid(sender, args[1]);
                break;
            case "debug":
                // Reads the flag, treating a missing key as false, then stores its negation. A
                // first call on a fresh config therefore turns debug on, and a second call turns
                // it off.
                boolean debug = plugin.getConfigManager().getConfig().getBoolean("settings.debug", false);
                plugin.getConfigManager().getConfig().set("settings.debug", !debug);
                plugin.saveConfig();
                sender.sendMessage(ChatColor.GREEN + "Debug mode set to " + !debug);
                break;
            default:
                sendHelp(sender);
        }
        // Returning true on every path, including errors, stops Bukkit from also printing the
        // command's usage line.
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== CurseArmour Admin Commands ===");
        sender.sendMessage(ChatColor.YELLOW + "/curseadmin reload " + ChatColor.GRAY + "- Reload config");
        sender.sendMessage(ChatColor.YELLOW + "/curseadmin stage <stage> [player] " + ChatColor.GRAY + "- Set stage");
        sender.sendMessage(ChatColor.YELLOW + "/curseadmin reset <player> " + ChatColor.GRAY + "- Reset player");
        sender.sendMessage(ChatColor.YELLOW + "/curseadmin event <start|stop> " + ChatColor.GRAY + "- Control events");
        sender.sendMessage(ChatColor.YELLOW + "/curseadmin boss <spawn|kill> [name] " + ChatColor.GRAY + "- Boss control");
        sender.sendMessage(ChatColor.YELLOW + "/curseadmin raid <start|stop> " + ChatColor.GRAY + "- Raid control");
        sender.sendMessage(ChatColor.YELLOW + "/curseadmin debug " + ChatColor.GRAY + "- Toggle debug");
    }

    /**
     * Parses args[1] as the stage and targets args[2] if given, otherwise the sender. "/curseadmin
     * stage 3" from a player sets their own stage to 3. From the console with no name it reports
     * "Player not found". The parsed number is passed to the player manager as is.
     */
    private void setStage(CommandSender sender, String[] args) {
        try {
            int stage = Integer.parseInt(args[1]);
            Player target = null;
            
            if (args.length >= 3) {
                // Server.getPlayer matches only online players, so an offline name leaves target
                // null.
                target = plugin.getServer().getPlayer(args[2]);
            } else if (sender instanceof Player) {
                target = (Player) sender;
            }
            
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found!");
                return;
            }
            
            plugin.getPlayerManager().setPlayerStage(target, stage);
            sender.sendMessage(ChatColor.GREEN + "Set " + target.getName() + "'s stage to " + stage);
            
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Invalid stage number!");
        }
    }

    /**
     * The target must be online; an offline or unknown name gets "Player not found" and nothing is
     * reset.
     */
    private void resetPlayer(CommandSender sender, String playerName) {
        Player target = plugin.getServer().getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return;
        }
        
        plugin.getPlayerManager().resetPlayer(target);
        sender.sendMessage(ChatColor.GREEN + "Reset " + target.getName() + "'s progress!");
    }

    private void handleEvent(CommandSender sender, String action) {
        // Actions are compared case-insensitively. Any word other than start or stop only produces
        // an error message.
        if (action.equalsIgnoreCase("start")) {
            plugin.getEventManager().startRandomEvent();
            sender.sendMessage(ChatColor.GREEN + "Started a global event!");
        } else if (action.equalsIgnoreCase("stop")) {
            plugin.getEventManager().stopCurrentEvent();
            sender.sendMessage(ChatColor.GREEN + "Stopped the current event!");
        } else {
            sender.sendMessage(ChatColor.RED + "Invalid action! Use start or stop");
        }
    }

    private void handleBoss(CommandSender sender, String[] args) {
        if (args[1].equalsIgnoreCase("spawn")) {
            plugin.getBossManager().spawnRandomBoss();
            sender.sendMessage(ChatColor.GREEN + "Boss spawned!");
        } else if (args[1].equalsIgnoreCase("kill")) {
            // Each tracked boss is looked up by its stored entity id. It is removed only if the
            // server still holds a valid entity for that id.
            plugin.getBossManager().getActiveBosses().values().forEach(boss -> {
                Entity entity = plugin.getServer().getEntity(boss.getEntityId());
                if (entity != null && entity.isValid()) {
                    entity.remove();
                }
            });
            // The map is cleared after the loop rather than inside it, so it is not modified while
            // being iterated. It is cleared whether or not each entity was found.
            plugin.getBossManager().getActiveBosses().clear();
            sender.sendMessage(ChatColor.GREEN + "All bosses removed.");
        } else {
            sender.sendMessage(ChatColor.RED + "Usage: /curseadmin boss <spawn|kill>");
        }
    }

    private void handleRaid(CommandSender sender, String action) {
        if (action.equalsIgnoreCase("start")) {
            plugin.getRaidManager().startRaid();
            sender.sendMessage(ChatColor.GREEN + "Raid started!");
        } else if (action.equalsIgnoreCase("stop")) {
            // The stop action changes nothing; it only tells the sender that raids finish by
            // themselves.
            sender.sendMessage(ChatColor.YELLOW + "Raids end automatically after waves.");
        } else {
            sender.sendMessage(ChatColor.RED + "Invalid action! Use start or stop");
        }
    }
}
