/*
 * Covers enabling and disabling the plugin. Enabling writes config.yml and data.db with its three
 * tables and logs a start message, and disabling closes the database connection. A database that
 * cannot open leaves the plugin disabled with no player manager. The tests also check that reload
 * reads the edited file, that each debug flip is saved, and that player data, quest state, stats,
 * ritual progress and original armour survive a quit and a restart.
 */
package com.pelsato.cursearmour;

import com.pelsato.cursearmour.models.PlayerData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LifecycleTest extends ServerTest {

    @Test
    void enablingWritesConfigAndDatabaseAndDisablingClosesIt() throws Exception {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "data.db").isFile());
        Set<String> tables = new HashSet<>();
        try (ResultSet rs = plugin.getDatabaseManager().getConnection().getMetaData().getTables(null, null, "%", null)) {
            while (rs.next()) tables.add(rs.getString("TABLE_NAME"));
        }
        assertTrue(tables.containsAll(Set.of("players", "boss_kills", "raid_completions")));
        assertTrue(log.contains("CurseArmour v1.0.0 enabled! Created by PluginAuthor"));
        // /curse from the console prints only its players-only refusal, so the admin help comes
        // from /curseadmin.
        assertTrue(run("/curse", "/curseadmin").contains("[console] === CurseArmour Admin Commands ==="));
        assertTrue(run("join Steve").contains("[Steve] [CurseArmour] You are currently on Stage 1"));

        server.getPluginManager().disablePlugin(plugin);
        assertTrue(plugin.getDatabaseManager().getConnection().isClosed());
    }

    @Test
    void aDatabaseThatCannotOpenDisablesThePlugin() throws Exception {
        Path broken = folder.resolve("broken");
        // A directory where the database file should be makes the database fail to open.
        Files.createDirectories(broken.resolve("plugins/CurseArmour/data.db"));
        Server brokenServer = new Server(broken.toFile(), System.out);
        JavaPlugin brokenPlugin = brokenServer.loadPlugin();
        brokenServer.getPluginManager().enablePlugin(brokenPlugin);

        assertFalse(brokenPlugin.isEnabled());
        assertTrue(log.contains("Failed to initialize database"));
        // Enabling stopped before the player manager was set, so its getter returns null.
        assertNull(((CurseArmour) brokenPlugin).getPlayerManager());
    }

    @Test
    void reloadReadsAnEditedConfig() throws Exception {
        Path config = plugin.getDataFolder().toPath().resolve("config.yml");
        // The edit sets debug to true on disk, which the plugin sees only after the reload.
        Files.writeString(config, Files.readString(config).replace("debug: false", "debug: true"));

        assertTrue(run("/curseadmin reload").contains("Configuration reloaded!"));
        // The toggle starts from the reloaded true, so its first flip reports false.
        assertTrue(run("/curseadmin debug").contains("Debug mode set to false"));
    }

    @Test
    void debugFlipsAndIsSaved() throws Exception {
        Path config = plugin.getDataFolder().toPath().resolve("config.yml");
        // Each flip is written to config.yml at once, so the file matches after every call.
        assertTrue(run("/curseadmin debug").contains("Debug mode set to true"));
        assertTrue(Files.readString(config).contains("debug: true"));
        assertTrue(run("/curseadmin debug").contains("Debug mode set to false"));
        assertTrue(Files.readString(config).contains("debug: false"));
    }

    @Test
    void savedDataIsReadBackAfterARestart() throws Exception {
        // One mined block, a one-block step and one kill bring each total to 1, and starting the
        // ritual first lets them count toward break progress as well.
        run("join Steve DIAMOND_BOOTS", "Steve /curse break", "break Steve STONE", "move Steve 1 0", "kill Steve ZOMBIE");
        PlayerData before = data("Steve");
        // Entries put straight into the data must come back unchanged through the save and the
        // load.
        before.getQuestProgress().put("stage1_FISH_1_1", 2);
        before.getCompletedQuests().add("stage1_FISH_1_2");
        before.getUnlockedBonuses().add("Strength of the damned");
        // Quitting saves the player, and the restart reopens the database in the same folder.
        run("quit Steve");
        restart();
        // The ritual flag is restored, so the join shows the breaking message.
        assertTrue(run("join Steve").contains("[Steve] You are breaking the curse! Type /curse breakprogress"));

        PlayerData after = data("Steve");
        assertEquals(before.getQuestProgress(), after.getQuestProgress());
        assertEquals(before.getCompletedQuests(), after.getCompletedQuests());
        assertEquals(Set.of("Strength of the damned"), after.getUnlockedBonuses());
        assertEquals(List.of(1, 1, 1), List.of(after.getTotalMining(), after.getTotalTravel(), after.getTotalKills()));
        assertTrue(after.isBreakingCurse());
        assertEquals(before.getBreakProgress(), after.getBreakProgress());
        assertEquals(Material.DIAMOND_BOOTS, after.getOriginalArmor().get(0).getType());
    }
}
