/*
 * Checks the cursed armour through console lines. A first join binds the player, swaps the worn
 * pieces for netherite and keeps the originals, and quitting saves the stats to the database. The
 * admin stage and reset commands change the stage and restamp the worn pieces, and they reply with
 * errors for a bad number, an unknown player or missing arguments.
 */
package com.pelsato.cursearmour;

import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ArmourTest extends ServerTest {

    @Test
    void aJoiningPlayerIsBoundOverTheirArmourAndQuittingSaves() throws Exception {
        String out = run("join Steve DIAMOND_BOOTS DIAMOND_LEGGINGS DIAMOND_CHESTPLATE DIAMOND_HELMET");

        assertTrue(out.contains("[Steve] [CurseArmour] You have been bound to the cursed armour!"));
        assertTrue(out.contains("[Steve] [CurseArmour] You are currently on Stage 1"));
        assertEquals(List.of(Material.NETHERITE_BOOTS, Material.NETHERITE_LEGGINGS, Material.NETHERITE_CHESTPLATE,
                Material.NETHERITE_HELMET), worn("Steve"));
        // Index 3 of the kept armour is the helmet, which matches the boots-to-helmet order the
        // join line gives.
        assertEquals(Material.DIAMOND_HELMET, data("Steve").getOriginalArmor().get(3).getType());

        data("Steve").setTotalKills(7);
        // The second join must not bind again, so no "bound" text appears, and the quit before it
        // writes the row read below.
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
        assertWornPiecesShow("Steve", 3);
        // "three" is not a number, so the stage stays at 3, as the last line of this test checks.
        assertTrue(run("/curseadmin stage three Steve").contains("Invalid stage number!"));
        assertTrue(run("/curseadmin stage 2 Nobody").contains("Player not found!"));
        assertTrue(run("/curseadmin stage").contains("Usage: /curseadmin stage <stage> [player]"));
        assertEquals(3, data("Steve").getStage());
    }

    @Test
    void resetStartsAPlayerAfresh() {
        // The kill leaves a kill total above zero, so the reset's zeroing can be seen.
        run("join Steve", "/curseadmin stage 4 Steve", "kill Steve ZOMBIE");

        assertTrue(run("/curseadmin reset Steve").contains("Reset Steve's progress!"));
        assertEquals(1, data("Steve").getStage());
        assertEquals(0, data("Steve").getTotalKills());
        assertWornPiecesShow("Steve", 1);
        assertTrue(run("/curseadmin reset Nobody").contains("Player not found!"));
    }
}
