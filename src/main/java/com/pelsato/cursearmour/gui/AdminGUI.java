package com.pelsato.cursearmour.gui;

import com.pelsato.cursearmour.CurseArmour;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the admin panel view. Clicks in it are cancelled by PlayerListeners, which finds this
 * view by the words "Admin Panel" in its title and runs the action of the button clicked.
 */
public class AdminGUI {
    /**
     * The /curseadmin action of each button, by slot. Set Stage gives no number, so it gets the
     * usage line.
     */
    public static final String[] ACTIONS = {"reload", "stage", "event start", "boss spawn", "raid start"};

    private final CurseArmour plugin;

    public AdminGUI(CurseArmour plugin) {
        this.plugin = plugin;
    }

    public void openAdminPanel(Player player) {
        // The title must keep containing "Admin Panel", or the items here could be taken out. The
        // view has 27 slots (three rows), and only slots 0 to 4 are filled.
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.DARK_RED + "Admin Panel");

        // Reload config
        ItemStack reload = new ItemStack(Material.BOOK);
        ItemMeta rMeta = reload.getItemMeta();
        rMeta.setDisplayName(ChatColor.GREEN + "Reload Config");
        reload.setItemMeta(rMeta);
        inv.setItem(0, reload);

        // Set stage
        ItemStack stage = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta sMeta = stage.getItemMeta();
        sMeta.setDisplayName(ChatColor.GOLD + "Set Stage");
        sMeta.setLore(Arrays.asList(ChatColor.GRAY + "Click to set your stage"));
        stage.setItemMeta(sMeta);
        inv.setItem(1, stage);

        // Start event
        ItemStack event = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta eMeta = event.getItemMeta();
        eMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Start Event");
        event.setItemMeta(eMeta);
        inv.setItem(2, event);

        // Spawn boss
        ItemStack boss = new ItemStack(Material.ZOMBIE_HEAD);
        ItemMeta bMeta = boss.getItemMeta();
        bMeta.setDisplayName(ChatColor.DARK_RED + "Spawn Boss");
        boss.setItemMeta(bMeta);
        inv.setItem(3, boss);

        // Start raid
        ItemStack raid = new ItemStack(Material.TOTEM_OF_UNDYING);
        ItemMeta raidMeta = raid.getItemMeta();
        raidMeta.setDisplayName(ChatColor.RED + "Start Raid");
        raid.setItemMeta(raidMeta);
        inv.setItem(4, raid);

        // Opens at once, unlike the journal, which waits for the scheduler.
        player.openInventory(inv);
    }
}
