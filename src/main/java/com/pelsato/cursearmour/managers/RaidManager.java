/*
 * Runs server-wide zombie raids in waves near the first world's spawn, and pays out quest
 * progress, curse-break progress and emeralds when one is won. A repeating check may start a raid.
 * startRaid records the location and the online players, and startWave then spawns tagged zombies
 * and schedules the next wave. A new wave begins when its 30-second timer fires or when the last
 * live raid mob dies, whichever comes first, and the call after the final wave ends the raid.
 * raidActive keeps a second raid from starting while one runs.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.utils.ItemUtils;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class RaidManager implements Listener {
    private final CurseArmour plugin;
    private boolean raidActive = false;
    private int wave = 0;
    private int totalWaves = 5;
    private Location raidLocation;
    /**
     * Holds the players online when the raid starts. Later joiners are not added, and the list is
     * cleared when the raid ends.
     */
    private final List<Player> participants = new ArrayList<>();
    private BukkitTask waveTimer;

    public RaidManager(CurseArmour plugin) {
        this.plugin = plugin;
        // Registering here lets death events reach onRaidMobDeath for the manager's whole life.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void startRaidScheduler() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Needs six or more players online, then a one-in-ten roll. At 20 ticks a second,
                // the first check comes after 15 minutes and later ones every 30 minutes.
                if (!raidActive && Bukkit.getOnlinePlayers().size() > 5 && Math.random() < 0.1) {
                    startRaid();
                }
            }
        }.runTaskTimer(plugin, 18000, 36000); // every 30 min, 10% chance
    }

    public void startRaid() {
        if (raidActive) return;
        raidActive = true;
        wave = 0;
        World w = Bukkit.getWorlds().get(0);
        // Offset 200 blocks on both x and z from spawn, then set one block above the highest block
        // there.
        raidLocation = w.getSpawnLocation().add(200, 0, 200);
        raidLocation.setY(w.getHighestBlockYAt(raidLocation) + 1);
        participants.addAll(Bukkit.getOnlinePlayers());
        Bukkit.broadcastMessage(MessageUtils.color("&c&lA Curse Raid has begun at " + raidLocation.getBlockX() + ", " + raidLocation.getBlockZ() + "!"));
        startWave();
    }

    private void startWave() {
        // A wave that starts before the last one's timer runs out stops that timer.
        if (waveTimer != null) waveTimer.cancel();
        wave++;
        // Waves run from 1 to totalWaves. The call after the last wave ends the raid, as a success
        // only when no raid mob is left alive.
        if (wave > totalWaves) {
            endRaid(liveRaidMobs() == 0);
            return;
        }
        Bukkit.broadcastMessage(MessageUtils.color("&6Wave " + wave + " of " + totalWaves + " starting!"));
        // Wave n spawns 5n zombies within 10 blocks of the raid point on each axis, so the five
        // waves spawn 75 in all. Each zombie has 20 + 5n health, for example 35 in wave 3.
        for (int i = 0; i < wave * 5; i++) {
            Location spawn = raidLocation.clone().add(Math.random() * 20 - 10, 0, Math.random() * 20 - 10);
            spawn.setY(raidLocation.getWorld().getHighestBlockYAt(spawn) + 1);
            Monster mob = (Monster) raidLocation.getWorld().spawnEntity(spawn, EntityType.ZOMBIE);
            mob.setMaxHealth(20 + wave * 5);
            mob.setHealth(mob.getMaxHealth());
            mob.setCustomName(MessageUtils.color("&cRaid Mob"));
            mob.setCustomNameVisible(true);
            // This tag is how onRaidMobDeath and liveRaidMobs recognise raid zombies.
            mob.setMetadata("raid_mob", new FixedMetadataValue(plugin, true));
        }
        waveTimer = new BukkitRunnable() {
            @Override
            public void run() {
                if (raidActive) startWave();
            }
        }.runTaskLater(plugin, 600); // 30 seconds between waves
    }

    /**
     * On success, each recorded participant gets one raid completion toward quests and toward
     * curse-breaking, plus five emeralds.
     */
    private void endRaid(boolean success) {
        raidActive = false;
        if (success) {
            Bukkit.broadcastMessage(MessageUtils.color("&a&lRaid completed successfully!"));
            for (Player p : participants) {
                plugin.getQuestManager().updateProgress(p, QuestManager.QuestType.RAID_COMPLETIONS, 1);
                plugin.getCurseBreakManager().incrementProgress(p, "complete-raids", 1);
                ItemUtils.giveOrDrop(p, new ItemStack(Material.EMERALD, 5));
            }
        } else {
            Bukkit.broadcastMessage(MessageUtils.color("&c&lRaid failed!"));
        }
        participants.clear();
    }

    @EventHandler
    public void onRaidMobDeath(EntityDeathEvent e) {
        if (raidActive && e.getEntity().hasMetadata("raid_mob")) {
            long count = liveRaidMobs();
            // Killing the last live raid mob starts the next wave early, and startWave cancels the
            // pending timer. After the final wave, this call ends the raid as a success.
            if (count == 0 && wave <= totalWaves && raidActive) startWave();
        }
    }

    /**
     * The live raid mobs anywhere in the raid world, survivors of earlier waves included. A mob in
     * its death event is still in its world, but dead.
     */
    private long liveRaidMobs() {
        return raidLocation.getWorld().getEntities().stream().filter(en -> en.hasMetadata("raid_mob") && !en.isDead()).count();
    }

    public boolean isRaidActive() { return raidActive; }
}
