/*
 * Keeps each player's curse progress in an in-memory map keyed by UUID, backed by one row per
 * player in the players table. loadPlayerData fills the map from that row, or with fresh defaults,
 * and the save methods write the whole record back at once, so every save overwrites all columns.
 * Lookups return null until loadPlayerData has run for that player, and most other methods then do
 * nothing. Stage changes feed updateArmourStats, which restats the cursed pieces worn, and
 * checkCursedArmor backs up ordinary armour once before equipping a fresh cursed set.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.utils.ItemUtils;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class PlayerManager {
    private final CurseArmour plugin;
    /**
     * Entries appear only through loadPlayerData. In this class only resetPlayer removes one, and
     * it reloads at once.
     */
    private final Map<UUID, PlayerData> cache = new HashMap<>();

    public PlayerManager(CurseArmour plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads the player's row, if any, into a new PlayerData, caches it and writes it straight
     * back. The write-back creates a row for first-time players and stamps last_login with the
     * current time. If the query fails, no new entry is cached.
     */
    public void loadPlayerData(Player player) {
        UUID uuid = player.getUniqueId();
        try (PreparedStatement stmt = plugin.getDatabaseManager().getConnection().prepareStatement("SELECT * FROM players WHERE uuid = ?")) {
            stmt.setString(1, uuid.toString());
            ResultSet rs = stmt.executeQuery();
            PlayerData data;
            if (rs.next()) {
                data = new PlayerData(uuid, player.getName());
                data.setStage(rs.getInt("stage"));
                data.setTotalKills(rs.getInt("total_kills"));
                data.setTotalMining(rs.getInt("total_mining"));
                data.setTotalTravel(rs.getInt("total_travel"));
                data.setTotalDamage(rs.getInt("total_damage"));
                String progress = rs.getString("quest_progress");
                if (progress != null && !progress.isEmpty()) {
                    // quest_progress holds id:count pairs, each ended by a semicolon. For example,
                    // "a:3;b:10;" gives a=3 and b=10, and a piece without exactly one colon is
                    // skipped.
                    for (String part : progress.split(";")) {
                        if (!part.isEmpty()) {
                            String[] kv = part.split(":");
                            if (kv.length == 2) data.getQuestProgress().put(kv[0], Integer.parseInt(kv[1]));
                        }
                    }
                }
                String completed = rs.getString("completed_quests");
                // Completed quests and unlocked bonuses are comma-joined lists, the same form that
                // savePlayerData writes.
                if (completed != null && !completed.isEmpty()) data.getCompletedQuests().addAll(Arrays.asList(completed.split(",")));
                String bonuses = rs.getString("unlocked_bonuses");
                if (bonuses != null && !bonuses.isEmpty()) data.getUnlockedBonuses().addAll(Arrays.asList(bonuses.split(",")));
                String armor = rs.getString("armor_state");
                if (armor != null && !armor.isEmpty()) data.setArmorState(armor);
                data.setLastLogin(rs.getLong("last_login"));
                // Flags are stored as 1 or 0, and any other value reads as false.
                data.setBreakingCurse(rs.getInt("breaking_curse") == 1);
                data.setCurseBroken(rs.getInt("curse_broken") == 1);
                String breakProg = rs.getString("break_progress");
                if (breakProg != null && !breakProg.isEmpty()) {
                    for (String part : breakProg.split(";")) {
                        if (!part.isEmpty()) {
                            String[] kv = part.split(":");
                            if (kv.length == 2) data.getBreakProgress().put(kv[0], Integer.parseInt(kv[1]));
                        }
                    }
                }
                String origArmor = rs.getString("original_armor");
                // Decoded by ItemUtils.deserializeArmor, the counterpart of the serializeArmor
                // call in savePlayerData.
                if (origArmor != null && !origArmor.isEmpty()) data.setOriginalArmor(ItemUtils.deserializeArmor(origArmor));
            } else {
                data = new PlayerData(uuid, player.getName());
            }
            cache.put(uuid, data);
            savePlayerData(data);
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load player data: " + e.getMessage());
        }
    }

    public void savePlayerData(Player player) {
        PlayerData data = cache.get(player.getUniqueId());
        if (data != null) savePlayerData(data);
    }

    /**
     * Writes all sixteen columns in one statement, and under INSERT OR REPLACE a row that clashes
     * on a unique key is swapped for this one. last_login is always the time of the save, not a
     * value taken from data.
     */
    public void savePlayerData(PlayerData data) {
        try (PreparedStatement stmt = plugin.getDatabaseManager().getConnection().prepareStatement(
                "INSERT OR REPLACE INTO players (uuid, name, stage, quest_progress, completed_quests, total_kills, total_mining, total_travel, total_damage, unlocked_bonuses, armor_state, last_login, breaking_curse, break_progress, curse_broken, original_armor) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            stmt.setString(1, data.getUuid().toString());
            stmt.setString(2, data.getName());
            stmt.setInt(3, data.getStage());
            StringBuilder prog = new StringBuilder();
            // Builds the id:count; form that loadPlayerData splits. For example, a map {a=3, b=10}
            // becomes "a:3;b:10;".
            data.getQuestProgress().forEach((k, v) -> prog.append(k).append(":").append(v).append(";"));
            stmt.setString(4, prog.toString());
            stmt.setString(5, String.join(",", data.getCompletedQuests()));
            stmt.setInt(6, data.getTotalKills());
            stmt.setInt(7, data.getTotalMining());
            stmt.setInt(8, data.getTotalTravel());
            stmt.setInt(9, data.getTotalDamage());
            stmt.setString(10, String.join(",", data.getUnlockedBonuses()));
            // A null armour state is stored as an empty string, which loadPlayerData skips, so the
            // PlayerData default stays in place.
            stmt.setString(11, data.getArmorState() != null ? data.getArmorState().toString() : "");
            stmt.setLong(12, System.currentTimeMillis());
            stmt.setInt(13, data.isBreakingCurse() ? 1 : 0);
            StringBuilder bp = new StringBuilder();
            data.getBreakProgress().forEach((k, v) -> bp.append(k).append(":").append(v).append(";"));
            stmt.setString(14, bp.toString());
            stmt.setInt(15, data.isCurseBroken() ? 1 : 0);
            stmt.setString(16, ItemUtils.serializeArmor(data.getOriginalArmor()));
            stmt.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to save player data: " + e.getMessage());
        }
    }

    /**
     * Returns null for a player who has not been loaded.
     */
    public PlayerData getPlayerData(Player player) {
        return cache.get(player.getUniqueId());
    }

    public int getPlayerStage(Player player) {
        PlayerData d = getPlayerData(player);
        // A player with no loaded data counts as stage 1.
        return d == null ? 1 : d.getStage();
    }

    /**
     * The stage is not range-checked here. The armour refresh runs even for an unloaded player,
     * but updateArmourStats then returns at once.
     */
    public void setPlayerStage(Player player, int stage) {
        PlayerData d = getPlayerData(player);
        if (d != null) {
            d.setStage(stage);
            savePlayerData(d);
        }
        updateArmourStats(player);
    }

    public void updateArmourStats(Player player) {
        PlayerData data = getPlayerData(player);
        if (data == null) return;
        int stage = data.getStage();
        // Only cursed pieces in the four worn slots take the stored stage's stats. Carried items
        // are left alone.
        for (ItemStack item : player.getInventory().getArmorContents()) {
            if (ItemUtils.isCursedArmour(item)) {
                ItemUtils.applyStageStats(item, stage);
            }
        }
    }

    /**
     * A single cursed piece worn is enough to skip rebinding. A player who broke the curse is never
     * bound again.
     */
    public void checkCursedArmor(Player player) {
        PlayerData data = getPlayerData(player);
        if (data != null && data.isCurseBroken()) return;
        PlayerInventory inv = player.getInventory();
        boolean hasCursed = false;
        for (ItemStack item : inv.getArmorContents()) {
            if (ItemUtils.isCursedArmour(item)) {
                hasCursed = true;
                break;
            }
        }
        // With no loaded data, no backup is taken, but the cursed set is still equipped.
        if (!hasCursed) {
            // Backup current armor before replacing
            // Armour is backed up only once. An existing backup is never overwritten, so rebinding
            // keeps the first set taken. Keys are getArmorContents indices, and empty slots are
            // left out.
            if (data != null && data.getOriginalArmor().isEmpty()) {
                Map<Integer, ItemStack> original = new HashMap<>();
                ItemStack[] armor = inv.getArmorContents();
                for (int i = 0; i < armor.length; i++) {
                    if (armor[i] != null && armor[i].getType() != Material.AIR) original.put(i, armor[i].clone());
                }
                data.setOriginalArmor(original);
                savePlayerData(data);
            }
            // Give cursed armor
            for (int i = 0; i < 4; i++) {
                // Every new piece is made at stage 1, whatever stage is stored. A later
                // updateArmourStats call applies the stored stage.
                ItemStack piece = ItemUtils.createCursedArmourPiece(i, 1);
                // Slots 36 to 39 are the armour slots in PlayerInventory. They run from boots to
                // helmet, the same order as getArmorContents, while pieces run from helmet to boots.
                inv.setItem(39 - i, piece);
            }
            player.sendMessage(MessageUtils.color("&6[CurseArmour] &7You have been bound to the cursed armour!"));
        }
    }

    /**
     * Drops the cache and the row, then reloads, which writes a fresh default row. If the delete
     * fails, the reload reads the old row back. The worn cursed pieces then show the stage.
     */
    public void resetPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        cache.remove(uuid);
        try (PreparedStatement stmt = plugin.getDatabaseManager().getConnection().prepareStatement("DELETE FROM players WHERE uuid = ?")) {
            stmt.setString(1, uuid.toString());
            stmt.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Reset error: " + e.getMessage());
        }
        loadPlayerData(player);
        updateArmourStats(player);
    }
}
