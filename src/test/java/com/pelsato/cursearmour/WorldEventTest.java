/*
 * Drives the plug-in's world events, bosses and raids through commands and console actions sent
 * with run, then checks the printed output and the state held by the plug-in's managers. Some
 * tests repeat a command until the outcome they need has come up. This covers each of the four
 * events, a boss both near and far from the player, and a particular event being current. Timed
 * behaviour is checked by advancing the server a set number of ticks, at 20 ticks a second, so
 * 1200 ticks is one minute.
 */
package com.pelsato.cursearmour;

import com.pelsato.cursearmour.managers.QuestManager.QuestType;
import com.pelsato.cursearmour.models.Boss;
import com.pelsato.cursearmour.models.Quest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorldEventTest extends ServerTest {

    /**
     * Reads the world's entity list afresh on each call, so a call after a kill no longer counts
     * the removed mob.
     */
    private List<Entity> raidMobs() {
        return server.getWorlds().get(0).getEntities().stream().filter(e -> e.hasMetadata("raid_mob")).toList();
    }

    /**
     * The (?s) flag lets the pattern span several output lines; for output such as "spawned 42
     * zombie" it yields 42, and orElseThrow fails the test if no entity has that id.
     */
    private LivingEntity spawned(String out) {
        int id = Integer.parseInt(out.replaceAll("(?s).*spawned (\\d+) .*", "$1"));
        return (LivingEntity) server.getWorlds().get(0).getEntities().stream().filter(e -> e.getEntityId() == id).findFirst().orElseThrow();
    }

    @Test
    void eventsStartWithTheirEffectsAndStopWithoutThem() {
        // Each expected fragment may be in the command output, the player's effect list or the
        // world time. For example, Blood Moon needs the effects to be exactly [STRENGTH] and the
        // time to be 13000.
        Map<String, String> effects = Map.of("Blood Moon", "[STRENGTH] 13000", "Dark Harvest", "[HASTE]",
                "Void Storm", "Endermen are invading!", "Soul Eclipse", "Quest progress is doubled!");
        run("join Steve");
        Player steve = player("Steve");
        Set<String> seen = new HashSet<>();
        // Ends only once all four event names have come up; an event that never starts would keep
        // the loop going.
        while (seen.size() < 4) {
            String out = run("/curseadmin event start");
            String name = plugin.getEventManager().getCurrentEvent().getName();
            seen.add(name);
            String types = steve.getActivePotionEffects().stream().map(e -> e.getType().name()).toList().toString();
            // Joining the three sources lets one check cover effects that appear in messages,
            // potions or time; the event name labels a failure.
            assertTrue((out + types + " " + steve.getWorld().getTime()).contains(effects.get(name)), name);
            assertTrue(out.contains("=== GLOBAL EVENT: " + name + " ==="));

            assertTrue(run("/curseadmin event stop").contains("=== EVENT ENDED: " + name + " ==="));
            assertFalse(plugin.getEventManager().isActive());
            // Stopping an event must also take away every potion effect it gave.
            assertTrue(steve.getActivePotionEffects().isEmpty());
        }
        assertTrue(run("/curseadmin event later").contains("Invalid action! Use start or stop"));
    }

    @Test
    void bossHealthFollowsTheStageOfPlayersNearbyAndKillRemovesThem() {
        run("join Steve", "/curseadmin stage 3 Steve");
        Set<Boolean> seen = new HashSet<>();
        while (seen.size() < 2) {
            // Killing first leaves just the newly spawned boss, so the iterator's first value is
            // that boss.
            String out = run("/curseadmin boss kill", "/curseadmin boss spawn");
            Boss boss = plugin.getBossManager().getActiveBosses().values().iterator().next();
            LivingEntity entity = (LivingEntity) server.getEntity(boss.getEntityId());
            Location at = entity.getLocation();
            // A boss within 30 blocks of Steve, who is at stage 3, should have 160 health, and 120
            // otherwise; the loop runs until both cases have occurred.
            boolean near = at.distance(player("Steve").getLocation()) <= 30;
            seen.add(near);
            assertEquals(near ? 160 : 120, entity.getMaxHealth());
            assertEquals(entity.getMaxHealth(), entity.getHealth());
            assertTrue(entity.getCustomName().contains(boss.getName()));
            assertTrue(out.contains("A boss has spawned: " + boss.getName() + " at " + at.getBlockX() + ", " + at.getBlockZ()));
        }
        // The entity is kept so that after the kill command it can be checked as no longer valid.
        Entity last = server.getEntity(plugin.getBossManager().getActiveBosses().keySet().iterator().next());
        assertTrue(run("/curseadmin boss kill").contains("All bosses removed."));
        assertFalse(last.isValid());
        assertTrue(plugin.getBossManager().getActiveBosses().isEmpty());
        assertTrue(run("/curseadmin boss fight").contains("Usage: /curseadmin boss <spawn|kill>"));
    }

    @Test
    void aRaidRunsFiveWavesAndRewardsItsParticipants() {
        Quest raids = first(drawQuests(4, QuestType.RAID_COMPLETIONS), QuestType.RAID_COMPLETIONS);
        run("join Steve", "/curseadmin stage 4 Steve", "Steve /curse break");
        // With the inventory full, the five emeralds are checked through dropped() and not through
        // the inventory.
        fillInventory("Steve");
        String out = run("/curseadmin raid start");
        assertTrue(out.contains("A Curse Raid has begun at 200, 200!"));
        // The first wave has 5 mobs, and later waves grow by 5 each, as the counts 10 and 75 below
        // show.
        assertEquals(5, raidMobs().size());

        StringBuilder kills = new StringBuilder();
        // Keeps killing the first remaining raid mob. Each cleared wave brings the next, so the
        // loop only ends after all five waves are cleared.
        while (!raidMobs().isEmpty()) {
            kills.append(run("kill Steve " + raidMobs().get(0).getEntityId()));
        }
        assertTrue(kills.toString().contains("Wave 5 of 5 starting!"));
        assertTrue(kills.toString().contains("Raid completed successfully!"));
        // Soul Eclipse doubles quest progress, so one raid counts 2 while it is current.
        boolean eclipse = plugin.getEventManager().isActive() && plugin.getEventManager().getCurrentEvent().getName().equals("Soul Eclipse");
        assertEquals(eclipse ? 2 : 1, progress("Steve", raids));
        assertEquals(1, data("Steve").getBreakProgress().get("complete-raids"));
        assertEquals("[EMERALD x5]", dropped());

        // A raid cannot be stopped by hand; only "start" and "stop" are accepted as actions.
        assertTrue(run("/curseadmin raid stop").contains("Raids end automatically after waves."));
        assertTrue(run("/curseadmin raid later").contains("Invalid action! Use start or stop"));
    }

    @Test
    void clearingAWaveBringsTheNextAtOnce() {
        run("join Steve", "/curseadmin raid start");
        List<Entity> wave = raidMobs();
        // Any four kills out of the five must leave the wave unfinished.
        for (Entity mob : wave.subList(0, 4)) {
            assertFalse(run("kill Steve " + mob.getEntityId()).contains("Wave 2"));
        }
        assertTrue(run("kill Steve " + wave.get(4).getEntityId()).contains("Wave 2 of 5 starting!"));
        assertEquals(10, raidMobs().size());
        // The next wave is on a timer of 600 ticks (30 seconds), which restarts when a wave begins
        // early, so one interval brings wave 3 but not wave 4.
        String out = run("tick 600");
        assertTrue(out.contains("Wave 3 of 5 starting!"));
        assertFalse(out.contains("Wave 4"));
    }

    @Test
    void aRaidNobodyFightsFailsWithoutRewards() {
        run("join Steve", "Steve /curse break", "/curseadmin raid start");
        // With no kills, waves 2 to 5 arrive on the timer and leave 5+10+15+20+25 = 75 mobs. The
        // failure comes on the 2998th tick, not before.
        String out = run("tick 2997");
        assertEquals(75, raidMobs().size());
        assertTrue(out.contains("Wave 5 of 5 starting!"));
        assertTrue(run("tick 1").contains("Raid failed!"));
        // A failed raid gives nothing: slot 0 stays empty and the break goal stays at 0.
        assertNull(player("Steve").getInventory().getItem(0));
        assertEquals(0, data("Steve").getBreakProgress().get("complete-raids"));
    }

    @Test
    void aBossDeathDropsAStarAndRewardsTheKiller() {
        Quest bosses = first(drawQuests(4, QuestType.KILL_BOSSES), QuestType.KILL_BOSSES);
        run("join Steve", "/curseadmin stage 4 Steve", "Steve /curse break", "/curseadmin boss spawn");
        Boss boss = plugin.getBossManager().getActiveBosses().values().iterator().next();
        // The console kill command takes the small entity id, so the boss's UUID is turned into
        // that id first.
        String out = run("kill Steve " + server.getEntity(boss.getEntityId()).getEntityId());

        assertTrue(out.contains("drops: [NETHER_STAR x1]"));
        assertTrue(out.contains("[console] Steve defeated " + boss.getName() + "!"));
        // The reward token is named in gold (§6) after the boss and goes into the first inventory
        // slot.
        assertEquals("§6" + boss.getName() + " Token", player("Steve").getInventory().getItem(0).getItemMeta().getDisplayName());
        assertEquals(1, progress("Steve", bosses));
        assertEquals(1, data("Steve").getBreakProgress().get("kill-bosses"));
        assertTrue(plugin.getBossManager().getActiveBosses().isEmpty());
    }

    @Test
    void eventsChangeTheMobsThatSpawn() {
        // Restarts the event until Blood Moon is current; each pass stops the event first.
        do {
            run("/curseadmin event stop", "/curseadmin event start");
        } while (!plugin.getEventManager().getCurrentEvent().getName().equals("Blood Moon"));
        LivingEntity zombie = spawned(run("spawn zombie"));
        // Under Blood Moon a zombie spawns with 30 health, full, while a cow keeps the default 20.
        assertEquals(30, zombie.getMaxHealth());
        assertEquals(30, zombie.getHealth());
        assertEquals(20, spawned(run("spawn cow")).getMaxHealth());

        do {
            run("/curseadmin event stop", "/curseadmin event start");
        } while (!plugin.getEventManager().getCurrentEvent().getName().equals("Void Storm"));
        assertTrue(spawned(run("spawn zombie")).hasMetadata("void_mob"));
    }

    @Test
    void timersStartEventsSpawnBossesAndStartRaids() {
        run("join Steve");
        // Advances one minute at a time until an event starts, giving up after 200 minutes.
        for (int minutes = 0; !plugin.getEventManager().isActive(); minutes++) {
            assertTrue(minutes < 200);
            run("tick 1200");
        }
        // The event began within the last 1200 ticks. It must still be on 10790 ticks later and
        // over within 1300 more, which brackets its length around 12000 ticks (ten minutes).
        run("tick 10790");
        assertTrue(plugin.getEventManager().isActive());
        assertTrue(run("tick 1300").contains("=== EVENT ENDED: "));

        for (int i = 0; i < 5; i++) {
            // Each pass restarts the event and runs 12000 ticks; after five passes exactly three
            // bosses should be active.
            run("/curseadmin event stop", "/curseadmin event start", "tick 12000");
        }
        assertEquals(3, plugin.getBossManager().getActiveBosses().size());

        // With Steve and four more players online, 1,800,000 ticks (25 hours) must pass with no
        // raid.
        assertFalse(run("join A", "join B", "join C", "join D", "tick 1800000").contains("A Curse Raid has begun"));
        run("join E");
        // With a sixth player online, a raid must begin within 300 steps of 36000 ticks (30
        // minutes each).
        for (int i = 0; !run("tick 36000").contains("A Curse Raid has begun"); i++) {
            assertTrue(i < 300);
        }
    }
}
