/*
 * Runs at most one timed global event at a time, guarded by the active flag. A repeating check
 * started by startScheduler may call startRandomEvent, which picks a name and passes it to
 * startEvent. startEvent sets the flag, broadcasts, applies that event's effects to online players
 * and schedules stopCurrentEvent, which undoes the effects and clears the state. BossManager reads
 * isActive to decide whether bosses may spawn.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.GlobalEvent;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class EventManager {
    private final CurseArmour plugin;
    private GlobalEvent currentEvent = null;
    private BukkitRunnable eventTask;
    private boolean active = false;

    public EventManager(CurseArmour plugin) {
        this.plugin = plugin;
    }

    public void startScheduler() {
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The check runs every 1200 ticks after a first delay of 600. nextInt(100) yields 0 to
            // 99, so values 0 to 14 give a 15 percent chance per check while no event runs.
            if (!active && new Random().nextInt(100) < 15) {
                startRandomEvent();
            }
        }, 600, 1200);
    }

    public void startRandomEvent() {
        String[] names = {"Blood Moon", "Void Storm", "Dark Harvest", "Soul Eclipse"};
        String name = names[new Random().nextInt(names.length)];
        startEvent(name);
    }

    public void startEvent(String name) {
        // A start request while an event is already running is ignored.
        if (active) return;
        active = true;
        currentEvent = new GlobalEvent(name, 600);
        Bukkit.broadcastMessage(MessageUtils.color("&c&l=== GLOBAL EVENT: " + name + " ==="));
        applyEffects(name, true);
        eventTask = new BukkitRunnable() {
            @Override
            public void run() {
                stopCurrentEvent();
            }
        };
        // The duration is multiplied by 20 to get ticks; if it is the 600 passed above, the delay
        // is 12000 ticks, the same length as the potion effects applied at the start.
        eventTask.runTaskLater(plugin, currentEvent.getDuration() * 20L);
    }

    public void stopCurrentEvent() {
        // The active guard lets this run from both the scheduled task and an early manual stop
        // without undoing effects twice.
        if (!active) return;
        active = false;
        String name = currentEvent.getName();
        applyEffects(name, false);
        Bukkit.broadcastMessage(MessageUtils.color("&c&l=== EVENT ENDED: " + name + " ==="));
        currentEvent = null;
        if (eventTask != null) {
            // On an early stop this drops the pending task; when the task itself is the caller,
            // the cancel has no further effect.
            eventTask.cancel();
            eventTask = null;
        }
    }

    private void applyEffects(String name, boolean start) {
        // Only players online at this moment are affected, so someone who joins mid-event gets no
        // effect.
        for (Player p : Bukkit.getOnlinePlayers()) {
            World w = p.getWorld();
            switch (name) {
                case "Blood Moon":
                    if (start) {
                        p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 12000, 0));
                        // The time is set on each player's world once per player, so a world
                        // holding several players is set to the same value repeatedly.
                        w.setTime(13000);
                    } else {
                        p.removePotionEffect(PotionEffectType.STRENGTH);
                    }
                    break;
                // Void Storm and Soul Eclipse only send a message at the start and have nothing to
                // undo, and a name that matches no case changes nothing.
                case "Void Storm":
                    if (start) {
                        p.sendMessage("Void Storm: Endermen are invading!");
                    }
                    break;
                case "Dark Harvest":
                    if (start) {
                        p.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 12000, 1));
                    } else {
                        p.removePotionEffect(PotionEffectType.HASTE);
                    }
                    break;
                case "Soul Eclipse":
                    if (start) {
                        p.sendMessage("Soul Eclipse: Quest progress is doubled!");
                    }
                    break;
            }
        }
    }

    public boolean isActive() { return active; }
    public GlobalEvent getCurrentEvent() { return currentEvent; }
}
