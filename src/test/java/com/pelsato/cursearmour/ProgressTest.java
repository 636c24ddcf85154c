/*
 * Checks that each player activity reaches the right quest and stat: mining, placing, ore mining
 * at stage 2, walking, harvesting, breeding, fishing, crafting, damage, kills and boss kills. It
 * also checks that Soul Eclipse doubles progress, and that every stage gets five to eight quests
 * with unique ids, stage 1 drawing only from its own types. Progress fills the first unfinished
 * quest of a type, and all quests complete is announced only when the current stage's last quest
 * is done. Most tests first redraw a stage so the quest types they need are present.
 */
package com.pelsato.cursearmour;

import com.pelsato.cursearmour.managers.QuestManager;
import com.pelsato.cursearmour.managers.QuestManager.QuestType;
import com.pelsato.cursearmour.models.Quest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProgressTest extends ServerTest {

    @Test
    void miningAndBuildingCount() {
        List<Quest> quests = drawQuests(1, QuestType.MINE_BLOCKS, QuestType.PLACE_BLOCKS);
        run("join Steve", "Steve /curse break", "break Steve STONE", "place Steve STONE");
        assertEquals(1, progress("Steve", first(quests, QuestType.MINE_BLOCKS)));
        assertEquals(1, progress("Steve", first(quests, QuestType.PLACE_BLOCKS)));
        // The ritual was started, so mining also feeds its mine-blocks task.
        assertEquals(1, data("Steve").getBreakProgress().get("mine-blocks"));
        assertEquals(1, data("Steve").getTotalMining());

        Quest ores = first(drawQuests(2, QuestType.MINE_ORES), QuestType.MINE_ORES);
        run("/curseadmin stage 2 Steve", "break Steve STONE");
        // Plain stone does not count for the ore quest; the iron ore below does.
        assertEquals(0, progress("Steve", ores));
        run("break Steve IRON_ORE");
        assertEquals(1, progress("Steve", ores));
    }

    @Test
    void walkingStepsCountTheBlockColumnsCrossed() {
        Quest travel = first(drawQuests(1, QuestType.TRAVEL_DISTANCE), QuestType.TRAVEL_DISTANCE);
        run("join Steve", "Steve /curse break");
        // Ten steps of 0.25 along x add up to 2.5 blocks, yet the count below is 2, the number of
        // block columns crossed, not a rounded distance.
        for (int i = 0; i < 10; i++) {
            run("move Steve 0.25 0");
        }
        assertEquals(2, progress("Steve", travel));
        assertEquals(2, data("Steve").getBreakProgress().get("travel-distance"));
        assertTrue(run("Steve /curse progress").contains("Distance Traveled: 2 blocks"));

        // This step stays inside the same block column, so the travel total stays at 2.
        run("move Steve 0.25 0.5");
        assertEquals(2, data("Steve").getTotalTravel());
    }

    @Test
    void farmingAndCraftingCount() {
        List<Quest> quests = drawQuests(1, QuestType.HARVEST_CROPS, QuestType.BREED_ANIMALS, QuestType.FISH, QuestType.CRAFT_ITEMS);
        run("join Steve", "break Steve WHEAT", "breed Steve", "fish Steve", "craft Steve STICK 4");
        // A FISHING state event is a cast, not a catch, so the fish quest stays at the 1 from the
        // fish line above.
        server.getPluginManager().callEvent(new PlayerFishEvent(player("Steve"), PlayerFishEvent.State.FISHING));

        assertEquals(1, progress("Steve", first(quests, QuestType.HARVEST_CROPS)));
        assertEquals(1, progress("Steve", first(quests, QuestType.BREED_ANIMALS)));
        assertEquals(1, progress("Steve", first(quests, QuestType.FISH)));
        // Crafting four sticks counts as four, the size of the craft.
        assertEquals(4, progress("Steve", first(quests, QuestType.CRAFT_ITEMS)));
    }

    @Test
    void combatCountsDamageAndKillsByPlayers() {
        run("join Steve", "Steve /curse break");
        Entity zombie = player("Steve").getWorld().spawnEntity(player("Steve").getLocation(), EntityType.ZOMBIE);
        // The 5.5 hit counts as 5 damage, and the kill by entity id is a kill by the player.
        run("hit Steve " + zombie.getEntityId() + " 5.5", "kill Steve " + zombie.getEntityId());

        assertTrue(run("Steve /curse progress").contains("[Steve] Kills: 1"));
        assertEquals(5, data("Steve").getTotalDamage());
        // The config was not lowered in this test, so the kill target is the default 1000.
        assertTrue(run("Steve /curse breakprogress").contains("[Steve] KILL MOBS: 1/1000"));
        LivingEntity stray = (LivingEntity) player("Steve").getWorld().spawnEntity(player("Steve").getLocation(), EntityType.ZOMBIE);
        // A death event with no killer adds no kill, so the total stays at 1.
        server.getPluginManager().callEvent(new EntityDeathEvent(stray, new ArrayList<>()));
        assertEquals(1, data("Steve").getTotalKills());
    }

    @Test
    void theDragonAndTheWitherCountForTheirQuestsAndDamageForItsOwn() {
        List<Quest> quests = drawQuests(5, QuestType.DRAGON_KILLS, QuestType.WITHER_KILLS, QuestType.DEAL_DAMAGE, QuestType.KILL_MOBS);
        run("join Steve", "/curseadmin stage 5 Steve", "spawn zombie");
        // The zombie spawned by the line above is taken as the first entity in the world's list.
        int zombie = player("Steve").getWorld().getEntities().get(0).getEntityId();
        String out = run("hit Steve " + zombie + " 7", "kill Steve ENDER_DRAGON", "kill Steve WITHER");

        assertEquals(1, first(quests, QuestType.DRAGON_KILLS).getTarget());
        assertTrue(out.contains("[Steve] Quest complete: Kill the Ender Dragon"));
        assertTrue(out.contains("[Steve] Quest complete: Kill the Wither"));
        assertEquals(7, progress("Steve", first(quests, QuestType.DEAL_DAMAGE)));
        // Both boss kills also count as mob kills, which gives 2.
        assertEquals(2, progress("Steve", first(quests, QuestType.KILL_MOBS)));
    }

    @Test
    void soulEclipseDoublesQuestProgress() {
        Quest craft = first(drawQuests(1, QuestType.CRAFT_ITEMS), QuestType.CRAFT_ITEMS);
        run("join Steve");
        do {
            // Each stop and start picks an event, and the loop repeats until Soul Eclipse comes
            // up.
            run("/curseadmin event stop", "/curseadmin event start");
        } while (!plugin.getEventManager().getCurrentEvent().getName().equals("Soul Eclipse"));
        run("craft Steve STICK 3");
        // A craft of 3 counts 6 while Soul Eclipse runs.
        assertEquals(6, progress("Steve", craft));
    }

    @Test
    void eachStageGetsFiveToEightQuestsOfItsOwnTypesAndIds() {
        Set<QuestType> stageOne = Set.of(QuestType.KILL_MOBS, QuestType.MINE_BLOCKS, QuestType.TRAVEL_DISTANCE,
                QuestType.HARVEST_CROPS, QuestType.BREED_ANIMALS, QuestType.FISH, QuestType.PLACE_BLOCKS, QuestType.CRAFT_ITEMS);
        for (int stage = 1; stage <= 5; stage++) {
            List<Quest> quests = plugin.getQuestManager().getQuestsForStage(stage);
            assertTrue(quests.size() >= 5 && quests.size() <= 8);
            Set<String> ids = new HashSet<>();
            for (Quest quest : quests) {
                assertTrue(ids.add(quest.getId()));
                // Every id starts with its stage prefix and holds no colon, semicolon or comma.
                assertTrue(quest.getId().matches("stage" + stage + "_[^:;,]+"));
                assertTrue(stage > 1 || stageOne.contains(quest.getType()));
                assertTrue(quest.getType() != QuestType.SMELT_RESOURCES);
            }
        }
        // Stage 1's kill quest always has a target of 30.
        assertEquals(30, first(drawQuests(1, QuestType.KILL_MOBS), QuestType.KILL_MOBS).getTarget());
    }

    @Test
    void progressGoesToTheFirstUnfinishedQuestAndAllCompleteWaitsForThisStage() {
        List<Quest> quests = drawQuests(1, QuestType.CRAFT_ITEMS, QuestType.CRAFT_ITEMS);
        // The crafting quests are kept in draw order, the order in which progress fills them.
        List<Quest> crafts = quests.stream().filter(q -> q.getType() == QuestType.CRAFT_ITEMS).toList();
        run("join Steve");
        // A craft of 20 completes the first quest at 15, and the extra 5 do not carry over, so the
        // next craft of 1 leaves the second quest at 1.
        assertTrue(run("craft Steve STICK 20").contains("[Steve] Quest complete: Craft 15 items"));
        run("craft Steve STICK 1");
        assertEquals(List.of(15, 1), List.of(progress("Steve", crafts.get(0)), progress("Steve", crafts.get(1))));

        QuestManager questManager = plugin.getQuestManager();
        // Sending each quest its own target completes every stage-1 quest, so the announcement
        // appears among the player's messages.
        quests.forEach(q -> questManager.updateProgress(player("Steve"), q.getType(), q.getTarget()));
        assertTrue(String.join("\n", player("Steve").getMessages()).contains("All quests complete!"));
        run("Steve /curse advance");
        List<Quest> stageTwo = questManager.getQuestsForStage(2);
        for (int i = 0; i < stageTwo.size(); i++) {
            // Clearing the output before each update leaves only what that one update printed.
            output.reset();
            questManager.updateProgress(player("Steve"), stageTwo.get(i).getType(), stageTwo.get(i).getTarget());
            // Only the update that completes stage 2's last quest announces all quests complete.
            assertEquals(i == stageTwo.size() - 1, output.toString().contains("All quests complete!"));
        }
    }
}
