package com.pelsato.cursearmour;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ArmourTest extends ServerTest {

    private List<Material> worn(String name) {
        return Arrays.stream(player(name).getInventory().getArmorContents()).map(ItemStack::getType).toList();
    }

    @Test
    void aJoiningPlayerIsBoundOverTheirArmourAndQuittingSaves() throws Exception {
        String out = run("join Steve DIAMOND_BOOTS DIAMOND_LEGGINGS DIAMOND_CHESTPLATE DIAMOND_HELMET");

        assertTrue(out.contains("[Steve] [CurseArmour] You have been bound to the cursed armour!"));
        assertTrue(out.contains("[Steve] [CurseArmour] You are currently on Stage 1"));
        assertEquals(List.of(Material.NETHERITE_BOOTS, Material.NETHERITE_LEGGINGS, Material.NETHERITE_CHESTPLATE,
                Material.NETHERITE_HELMET), worn("Steve"));
        assertEquals(Material.DIAMOND_HELMET, data("Steve").getOriginalArmor().get(3).getType());

        data("Steve").setTotalKills(7);
        assertFalse(run("quit Steve", "join Steve").contains("bound"));
        try (ResultSet rs = plugin.getDatabaseManager().getConnection().createStatement()
                .executeQuery("SELECT total_kills FROM players")) {
            assertEquals(7, rs.getInt(1));
        }
    }

    @Test
    void adminStageSetsTheStageAndTheWornPiecesShowIt() {
        run("join Steve", "op Alex", "join Alex");

        assertTrue(run("Alex /curseadmin stage 3 Steve").contains("[Alex] Set Steve's stage to 3"));
        assertEquals(3, data("Steve").getStage());
        for (ItemStack piece : player("Steve").getInventory().getArmorContents()) {
            ItemMeta meta = piece.getItemMeta();
            assertTrue(meta.getLore().contains("§7Stage: 3"));
            assertEquals(3, meta.getEnchantLevel(Enchantment.PROTECTION));
        }
        assertTrue(run("/curseadmin stage three Steve").contains("Invalid stage number!"));
        assertTrue(run("/curseadmin stage 2 Nobody").contains("Player not found!"));
        assertTrue(run("/curseadmin stage").contains("Usage: /curseadmin stage <stage> [player]"));
        assertEquals(3, data("Steve").getStage());
    }

    @Test
    void resetStartsAPlayerAfresh() {
        run("join Steve", "/curseadmin stage 4 Steve", "kill Steve ZOMBIE");

        assertTrue(run("/curseadmin reset Steve").contains("Reset Steve's progress!"));
        assertEquals(1, data("Steve").getStage());
        assertEquals(0, data("Steve").getTotalKills());
        for (ItemStack piece : player("Steve").getInventory().getArmorContents()) {
            assertTrue(piece.getItemMeta().getLore().contains("§7Stage: 1"));
        }
        assertTrue(run("/curseadmin reset Nobody").contains("Player not found!"));
    }
}
