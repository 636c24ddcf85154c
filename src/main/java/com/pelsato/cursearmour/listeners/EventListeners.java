/*
 * While a world event is running, changes or tags each hostile mob as it spawns, according to the
 * current event's name.
 */
package com.pelsato.cursearmour.listeners;

import com.pelsato.cursearmour.CurseArmour;

import org.bukkit.World;
import org.bukkit.entity.Monster;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class EventListeners implements Listener {
    private final CurseArmour plugin;

    public EventListeners(CurseArmour plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMobSpawn(EntitySpawnEvent e) {
        if (!(e.getEntity() instanceof Monster)) return;
        // Only spawns during an active event are touched, and the effect is chosen by an exact
        // name match.
        if (!plugin.getEventManager().isActive()) return;

        String evt = plugin.getEventManager().getCurrentEvent().getName();
        Monster mob = (Monster) e.getEntity();

        if ("Blood Moon".equals(evt)) {
            // Blood Moon raises the mob's maximum health by half, for example from 20 to 30. The
            // mob is then healed to that new maximum so it spawns at full health.
            mob.setMaxHealth(mob.getMaxHealth() * 1.5);
            mob.setHealth(mob.getMaxHealth());
            mob.setMetadata("blood_moon", new FixedMetadataValue(plugin, true));
        } else if ("Void Storm".equals(evt)) {
            // Void Storm tags only mobs spawned in worlds with the normal environment; nether and
            // end spawns are left as they are.
            if (e.getEntity().getWorld().getEnvironment() == World.Environment.NORMAL) {
                e.getEntity().setMetadata("void_mob", new FixedMetadataValue(plugin, true));
            }
        }
    }
}
