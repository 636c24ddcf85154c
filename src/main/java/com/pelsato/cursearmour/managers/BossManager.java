/*
 * Spawns custom-named zombie bosses near the first world's spawn and handles their deaths. A
 * repeating timer started by startBossSpawner calls spawnRandomBoss, which picks a spot and a name
 * for spawnBoss. spawnBoss tags the zombie with "curse_boss" metadata holding the name, scales its
 * health and records it in activeBosses by entity UUID. onBossDeath reads that metadata back,
 * removes the entry, adds drops and credits the killer's quest and curse-break progress.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.Boss;
import com.pelsato.cursearmour.utils.ItemUtils;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class BossManager implements Listener {
    private final CurseArmour plugin;
    /**
     * Bosses currently tracked, keyed by entity UUID; its size is the cap the spawner checks, and
     * this class removes entries only in onBossDeath.
     */
    private final Map<UUID, Boss> activeBosses = new HashMap<>();
    private final Random random = new Random();

    public BossManager(CurseArmour plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void startBossSpawner() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // A boss is added only while fewer than three are tracked and a global event is
                // running.
                if (activeBosses.size() < 3 && plugin.getEventManager().isActive()) {
                    spawnRandomBoss();
                }
            }
        }.runTaskTimer(plugin, 6000L, 12000L);
    }

    public void spawnRandomBoss() {
        World w = Bukkit.getWorlds().get(0);
        // Each offset is nextInt(200) - 100, so x and z shift by -100 to 99 blocks from the world
        // spawn; y is replaced on the next line.
        Location loc = w.getSpawnLocation().add(random.nextInt(200) - 100, 0, random.nextInt(200) - 100);
        // Places the boss one block above the highest block in that column so it does not spawn
        // inside terrain.
        loc.setY(w.getHighestBlockYAt(loc) + 1);
        String[] names = {"Fallen Knight", "Corrupted Warden", "Soul Devourer", "Ancient Revenant"};
        String name = names[random.nextInt(names.length)];
        spawnBoss(name, loc);
    }

    public void spawnBoss(String name, Location loc) {
        World w = loc.getWorld();
        if (w == null) return;
        LivingEntity entity = (LivingEntity) w.spawnEntity(loc, EntityType.ZOMBIE);
        entity.setCustomName(MessageUtils.color("&c&l" + name));
        entity.setCustomNameVisible(true);
        entity.setMetadata("curse_boss", new FixedMetadataValue(plugin, name));

        // Average curse stage of players within 30 blocks, truncated to int, falling back to 1
        // when nobody is near; for example stages 2 and 3 average 2.5, which gives 2.
        int avgStage = (int) loc.getNearbyPlayers(30).stream()
                .mapToInt(p -> plugin.getPlayerManager().getPlayerStage(p))
                .average()
                .orElse(1);
        // Health grows by 20 per stage, so stage 2 gives 100 + 40 = 140; the next line fills
        // health to that maximum.
        entity.setMaxHealth(100 + avgStage * 20);
        entity.setHealth(entity.getMaxHealth());

        Boss boss = new Boss(name, entity.getUniqueId(), avgStage);
        activeBosses.put(entity.getUniqueId(), boss);
        Bukkit.broadcastMessage(MessageUtils.color("&c&lA boss has spawned: " + name + " at " +
                loc.getBlockX() + ", " + loc.getBlockZ()));
    }

    @EventHandler
    public void onBossDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Only entities tagged by spawnBoss carry this key, so ordinary zombie deaths pass through
        // unchanged.
        if (entity.hasMetadata("curse_boss")) {
            String name = entity.getMetadata("curse_boss").get(0).asString();
            activeBosses.remove(entity.getUniqueId());
            event.getDrops().addAll(getBossDrops(name));
            // The broadcast, progress and token go only to a player killer, but a boss dying any
            // other way still leaves the map and drops its star.
            Player killer = entity.getKiller();
            if (killer != null) {
                Bukkit.broadcastMessage(MessageUtils.color("&6&l" + killer.getName() + " defeated " + name + "!"));
                plugin.getQuestManager().updateProgress(killer, QuestManager.QuestType.KILL_BOSSES, 1);
                plugin.getCurseBreakManager().incrementProgress(killer, "kill-bosses", 1);
                ItemUtils.giveOrDrop(killer, createBossToken(name));
            }
        }
    }

    /**
     * The name is not consulted; every boss yields one nether star, added to the event's normal
     * drops.
     */
    private List<ItemStack> getBossDrops(String name) {
        List<ItemStack> drops = new ArrayList<>();
        drops.add(new ItemStack(Material.NETHER_STAR, 1));
        return drops;
    }

    /**
     * The token is plain paper whose display name carries the boss name.
     */
    private ItemStack createBossToken(String name) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(MessageUtils.color("&6" + name + " Token"));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect the spawner's
     * three-boss cap.
     */
    public Map<UUID, Boss> getActiveBosses() {
        return activeBosses;
    }
}
