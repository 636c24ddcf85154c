/*
 * Turns combat events into curse progress. Damage a player deals feeds the damage quest and the
 * player's damage total. Each mob a player kills feeds the kill quest, the curse-break "kill-mobs"
 * task and the kill total, and the Ender Dragon and the Wither also count for their own quests.
 * Both handlers work only through the plugin's quest, curse-break and player managers.
 */
package com.pelsato.cursearmour.listeners;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.managers.QuestManager;
import com.pelsato.cursearmour.models.PlayerData;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class CombatListeners implements Listener {
    private final CurseArmour plugin;

    public CombatListeners(CurseArmour plugin) {
        this.plugin = plugin;
    }

    /**
     * Damage a player deals counts in whole points, for the quest and the damage stat alike.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;
        Player player = (Player) event.getDamager();
        // The cast drops the fraction, so a 5.5 hit counts as 5 and any hit under 1 adds nothing.
        int damage = (int) event.getDamage();

        plugin.getQuestManager().updateProgress(player, QuestManager.QuestType.DEAL_DAMAGE, damage);

        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        // With no player data only the stat is skipped; the quest progress above has already been
        // sent.
        if (data != null) {
            data.setTotalDamage(data.getTotalDamage() + damage);
        }
    }

    /**
     * Only mobs killed by a player count; the Ender Dragon and the Wither also count for their own
     * quests.
     */
    @EventHandler
    public void onKill(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        Player killer = entity.getKiller();
        // getKiller is null when no player landed the killing blow, so deaths with no player
        // killer add nothing, and a killed player never counts.
        if (entity instanceof Player || killer == null) return;

        plugin.getQuestManager().updateProgress(killer, QuestManager.QuestType.KILL_MOBS, 1);
        plugin.getCurseBreakManager().incrementProgress(killer, "kill-mobs", 1);
        if (entity.getType() == EntityType.ENDER_DRAGON) {
            plugin.getQuestManager().updateProgress(killer, QuestManager.QuestType.DRAGON_KILLS, 1);
        } else if (entity.getType() == EntityType.WITHER) {
            plugin.getQuestManager().updateProgress(killer, QuestManager.QuestType.WITHER_KILLS, 1);
        }

        PlayerData data = plugin.getPlayerManager().getPlayerData(killer);
        if (data != null) {
            data.setTotalKills(data.getTotalKills() + 1);
        }
    }
}
