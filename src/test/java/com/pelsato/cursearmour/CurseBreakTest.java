/*
 * Tests the ritual that breaks the curse, with targets lowered before each test to two mob kills
 * and one mined block. It covers starting the ritual and its task bars, and refusing a second
 * start or a start after success. It also covers progress held at each target and the end of the
 * ritual: the original armour back on, the reward item, stage 0, cleared break progress, and the
 * same state after a rejoin. The reward follows a reloaded config and falls back to a named star
 * when the material is unknown.
 */
package com.pelsato.cursearmour;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CurseBreakTest extends ServerTest {

    @BeforeEach
    void smallTargets() throws Exception {
        // configure saves the file and restarts, so the curse-break manager reads these lowered
        // targets.
        configure("curse-break.tasks", Map.of("kill-mobs", 2, "mine-blocks", 1));
    }

    private String breakCurse() {
        // One mined block and two kills meet both lowered targets, so these four lines finish the
        // ritual.
        return run("Steve /curse break", "break Steve STONE", "kill Steve ZOMBIE", "kill Steve ZOMBIE");
    }

    @Test
    void breakStartsTheRitualAndShowsTheTasks() {
        run("join Steve");
        String out = run("Steve /curse break");
        assertTrue(out.contains("[Steve] You have begun the ritual to break the curse!"));
        // At 0 of 2 the kill bar shows all twenty marks, none of them filled.
        assertTrue(out.contains("[Steve] KILL MOBS: 0/2 [||||||||||||||||||||]"));
        assertTrue(out.contains("[Steve] MINE BLOCKS: 0/1"));

        assertTrue(run("Steve /curse break").contains("You are already breaking the curse."));
        breakCurse();
        assertTrue(run("Steve /curse break").contains("You have already broken the curse!"));
    }

    @Test
    void breakProgressShowsABarPerTask() {
        run("join Steve");
        assertTrue(run("Steve /curse breakprogress").contains("[Steve] You are not breaking the curse."));

        String out = run("Steve /curse break", "kill Steve ZOMBIE", "Steve /curse breakprogress");
        assertTrue(out.contains("[Steve] KILL MOBS: 1/2"));
        assertTrue(out.contains("[Steve] MINE BLOCKS: 0/1"));
    }

    @Test
    void meetingEveryTargetGivesBackTheArmourAndTheReward() {
        run("join Steve DIAMOND_BOOTS DIAMOND_LEGGINGS DIAMOND_CHESTPLATE DIAMOND_HELMET");
        // All 36 storage slots are full, so the reward cannot enter the inventory and is dropped
        // into the world, where dropped() finds it.
        fillInventory("Steve");
        String out = breakCurse();

        assertTrue(out.contains("[Steve] You have broken the curse! You are free."));
        assertTrue(out.contains("[console] Steve has broken the curse!"));
        List<Material> diamonds = List.of(Material.DIAMOND_BOOTS, Material.DIAMOND_LEGGINGS,
                Material.DIAMOND_CHESTPLATE, Material.DIAMOND_HELMET);
        assertEquals(diamonds, worn("Steve"));
        assertTrue(dropped().matches("\\[NETHER_STAR x1 .*You broke the curse.*]"));
        assertEquals(0, data("Steve").getStage());
        assertTrue(data("Steve").getBreakProgress().isEmpty());

        String rejoin = run("quit Steve", "join Steve");
        assertFalse(rejoin.contains("bound"));
        assertTrue(rejoin.contains("[Steve] You have broken the curse! You are free."));
        // Slot 39 of a player inventory is the helmet slot, so the original helmet is still worn
        // after rejoining.
        assertEquals(Material.DIAMOND_HELMET, player("Steve").getInventory().getItem(39).getType());
    }

    @Test
    void progressIsClampedAtTheTarget() {
        run("join Steve", "Steve /curse break", "break Steve STONE", "break Steve STONE");
        // The second stone block does not push mine-blocks past its target of 1.
        assertEquals(1, data("Steve").getBreakProgress().get("mine-blocks"));
        // The kills are still short of their target, so the ritual keeps running.
        assertTrue(data("Steve").isBreakingCurse());
    }

    @Test
    void theRewardFollowsAReloadedConfigAndAnUnknownItemGivesTheStar() throws Exception {
        Path config = plugin.getDataFolder().toPath().resolve("config.yml");
        // The file is edited on disk, and only the reload below lets the plugin see the change.
        Files.writeString(config, Files.readString(config).replace("NETHER_STAR", "EMERALD"));
        run("join Steve", "/curseadmin reload");
        breakCurse();
        // The inventory is empty, so the first reward lands in slot 0; the second reward later
        // goes to slot 1 because the emerald still fills slot 0.
        assertEquals(Material.EMERALD, player("Steve").getInventory().getItem(0).getType());

        Files.writeString(config, Files.readString(config).replace("EMERALD", "NO_SUCH_ITEM"));
        // The reset lets the same player run the ritual a second time.
        run("/curseadmin reload", "/curseadmin reset Steve");
        breakCurse();
        ItemMeta star = player("Steve").getInventory().getItem(1).getItemMeta();
        assertEquals("§6Soul of Freedom", star.getDisplayName());
        // The fallback star has a display name but no lore.
        assertNull(star.getLore());
    }
}
