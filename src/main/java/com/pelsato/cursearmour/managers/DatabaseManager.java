/*
 * Owns the single SQLite connection to data.db in the plugin's data folder and prepares its
 * schema. The constructor opens the connection, so initializeDatabase must run after it.
 * initializeDatabase creates the players, boss_kills and raid_completions tables when they are
 * absent, then adds the four curse-break columns to players if an older file lacks them. Other
 * code reaches the database through getConnection, and closeConnection releases it.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private final CurseArmour plugin;
    private Connection connection;

    public DatabaseManager(CurseArmour plugin) throws SQLException {
        this.plugin = plugin;
        String url = "jdbc:sqlite:" + plugin.getDataFolder().getAbsolutePath() + "/data.db";
        // A failure to open the connection propagates as SQLException out of the constructor.
        connection = DriverManager.getConnection(url);
    }

    public void initializeDatabase() throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            // Create tables if they don't exist
            stmt.execute("""
                CREATE TABLE IF NOT EXISTS players (
                    uuid TEXT PRIMARY KEY,
                    name TEXT,
                    stage INTEGER DEFAULT 1,
                    quest_progress TEXT,
                    completed_quests TEXT,
                    total_kills INTEGER DEFAULT 0,
                    total_mining INTEGER DEFAULT 0,
                    total_travel INTEGER DEFAULT 0,
                    total_damage INTEGER DEFAULT 0,
                    unlocked_bonuses TEXT,
                    armor_state TEXT,
                    last_login BIGINT
                )
            """);
            // The composite key keeps one row per player and boss name, so per-boss counts
            // accumulate in the kills column.
            stmt.execute("""
                CREATE TABLE IF NOT EXISTS boss_kills (
                    uuid TEXT,
                    boss_name TEXT,
                    kills INTEGER DEFAULT 0,
                    PRIMARY KEY (uuid, boss_name)
                )
            """);
            // Same layout as boss_kills, with one row per player and raid name.
            stmt.execute("""
                CREATE TABLE IF NOT EXISTS raid_completions (
                    uuid TEXT,
                    raid_name TEXT,
                    completions INTEGER DEFAULT 0,
                    PRIMARY KEY (uuid, raid_name)
                )
            """);

            // Ensure new columns exist (safe for existing databases)
            ensureColumns();
        }
    }

    private void ensureColumns() throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            ResultSet rs = stmt.executeQuery("PRAGMA table_info(players)");
            List<String> existingColumns = new ArrayList<>();
            // The result set is read to the end before the same Statement runs any ALTER, because
            // executing a Statement again closes its open ResultSet.
            while (rs.next()) {
                existingColumns.add(rs.getString("name"));
            }

            // Add columns if missing
            if (!existingColumns.contains("breaking_curse")) {
                // ADD COLUMN fills existing rows with the column default, so older player rows
                // read breaking_curse as 0.
                stmt.execute("ALTER TABLE players ADD COLUMN breaking_curse INTEGER DEFAULT 0");
                plugin.getLogger().info("Added column 'breaking_curse' to players table.");
            }
            if (!existingColumns.contains("break_progress")) {
                stmt.execute("ALTER TABLE players ADD COLUMN break_progress TEXT");
                plugin.getLogger().info("Added column 'break_progress' to players table.");
            }
            if (!existingColumns.contains("curse_broken")) {
                stmt.execute("ALTER TABLE players ADD COLUMN curse_broken INTEGER DEFAULT 0");
                plugin.getLogger().info("Added column 'curse_broken' to players table.");
            }
            if (!existingColumns.contains("original_armor")) {
                stmt.execute("ALTER TABLE players ADD COLUMN original_armor TEXT");
                plugin.getLogger().info("Added column 'original_armor' to players table.");
            }
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void closeConnection() {
        try {
            // Does nothing when the connection was never opened or is already closed; close errors
            // are logged, not thrown.
            if (connection != null && !connection.isClosed()) connection.close();
        } catch (SQLException e) {
            plugin.getLogger().severe("DB close error: " + e.getMessage());
        }
    }
}
