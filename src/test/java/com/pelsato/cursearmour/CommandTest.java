/*
 * Drives the /curse and /curseadmin commands through console lines and inspects the inventories
 * they open. The tests check the journal's slot layout, the progress text, and the active quests
 * view with its in-progress and complete entries. They also check advancing once enough quests are
 * done, the usage replies, and the admin panel's permission check and buttons. Clicks in the
 * plugin's views must be cancelled, while an ordinary chest still allows them.
 */
package com.pelsato.cursearmour;

import com.pelsato.cursearmour.managers.QuestManager.QuestType;
import com.pelsato.cursearmour.models.Quest;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandTest extends ServerTest {

    /**
     * The top inventory is the opened view, above the player's own inventory.
     */
    private Inventory openView(String name) {
        return player(name).getOpenInventory().getTopInventory();
    }

    private String itemName(Inventory inventory, int slot) {
        // Colour codes are stripped so that names compare as plain text.
        return ChatColor.stripColor(inventory.getItem(slot).getItemMeta().getDisplayName());
    }

    @Test
    void curseOpensTheJournal() {
        run("join Steve", "Steve /curse");

        Inventory journal = openView("Steve");
        assertEquals("Curse Journal", ChatColor.stripColor(journal.getTitle()));
        assertEquals(54, journal.getSize());
        assertEquals("Current Stage: 1", itemName(journal, 0));
        List<Quest> quests = plugin.getQuestManager().getQuestsForStage(1);
        assertEquals(quests.get(0).getDescription(), itemName(journal, 10));
        // Quests fill from slot 10 onward, so with n quests the last one sits in slot 9 + n; with
        // six quests that is slot 15.
        assertEquals(quests.get(quests.size() - 1).getDescription(), itemName(journal, 9 + quests.size()));
        assertEquals("Unlocked Bonuses", itemName(journal, 45));
        assertEquals("Statistics", itemName(journal, 48));
        assertEquals("Upcoming Rewards", itemName(journal, 50));
        assertEquals(Material.BARRIER, journal.getItem(53).getType());
        // A line with no player name runs as the console, which this command refuses.
        assertTrue(run("/curse").contains("[console] This command can only be used by players."));
    }

    @Test
    void progressShowsStageAndStats() {
        run("join Steve", "break Steve STONE");
        String out = run("Steve /curse progress");
        assertTrue(out.contains("[Steve] Stage: 1\n[Steve] Kills: 0\n[Steve] Blocks Mined: 1\n[Steve] Distance Traveled: 0 blocks"));
        assertTrue(run("Steve /curse break", "Steve /curse progress").contains("You are breaking the curse! Use /curse breakprogress"));
    }

    @Test
    void questsOpensTheActiveQuests() {
        run("join Steve");
        Quest done = plugin.getQuestManager().getQuestsForStage(1).get(1);
        // Setting the progress to the target marks the second quest complete without playing it.
        data("Steve").getQuestProgress().put(done.getId(), done.getTarget());
        run("Steve /curse quests");

        Inventory view = openView("Steve");
        assertEquals("Active Quests", ChatColor.stripColor(view.getTitle()));
        Quest first = plugin.getQuestManager().getQuestsForStage(1).get(0);
        // The first quest has no progress entry, so its lore shows 0 over its target.
        assertEquals(List.of("§7Progress: §f0/" + first.getTarget(), "§eIn progress"), view.getItem(0).getItemMeta().getLore());
        assertEquals("✓ " + done.getDescription(), itemName(view, 1));
        assertEquals("§aCOMPLETE", view.getItem(1).getItemMeta().getLore().get(1));
    }

    @Test
    void advanceMovesOnWithTheRequiredQuestsAndUnlocksTheReward() {
        // Stage 1 is redrawn until it holds at least three crafting quests, so the crafts below
        // have quests to fill.
        drawQuests(1, QuestType.CRAFT_ITEMS, QuestType.CRAFT_ITEMS, QuestType.CRAFT_ITEMS);
        // Each craft of 64 is counted toward one crafting quest, so two crafts are not yet enough
        // to advance; the third craft below is.
        run("join Steve", "craft Steve STICK 64", "craft Steve STICK 64");
        assertTrue(run("Steve /curse advance").contains("You haven't completed all quests for this stage yet."));

        String out = run("craft Steve STICK 64", "Steve /curse advance", "Steve /curse");
        assertTrue(out.contains("[Steve] You advanced to Stage 2!"));
        assertTrue(out.contains("[console] [CurseArmour] Steve has advanced to Stage 2!"));
        assertWornPiecesShow("Steve", 2);
        // Advancing clears the quest progress for the new stage.
        assertTrue(data("Steve").getQuestProgress().isEmpty());
        // Slot 45 is the Unlocked Bonuses item, and its lore lists the bonus that advancing to
        // stage 2 unlocked.
        assertEquals(List.of("§a✦ Strength of the damned"), openView("Steve").getItem(45).getItemMeta().getLore());

        // A broken curse blocks any further advance, so the stage stays at 2.
        data("Steve").setCurseBroken(true);
        assertTrue(run("Steve /curse advance").contains("You have already broken the curse!"));
        assertEquals(2, data("Steve").getStage());
    }

    @Test
    void anotherWordShowsTheUsage() {
        assertTrue(run("join Steve", "Steve /curse dance").contains("[Steve] Usage: /curse [progress|quests|advance|break|breakprogress]"));
    }

    @Test
    void curseAdminOpensThePanelOrHelpsAndNeedsThePermission() {
        assertTrue(run("join Steve", "Steve /curseadmin").contains("[Steve] You don't have permission."));
        // A refused command opens nothing, so no inventory is open afterwards.
        assertNull(player("Steve").getOpenInventory());

        run("op Steve", "Steve /curseadmin");
        assertEquals("Admin Panel", ChatColor.stripColor(openView("Steve").getTitle()));
        // Clicking panel slot 2 starts a global event, and the click itself is still cancelled.
        assertTrue(run("click Steve 2").contains("[Steve] Started a global event!\nclick cancelled"));
        assertTrue(plugin.getEventManager().isActive());
        assertTrue(run("click Steve 1").contains("[Steve] Usage: /curseadmin stage <stage> [player]"));
        // Slot 5 has no action, so the only output is the cancellation.
        assertEquals("click cancelled\n", run("click Steve 5"));
        // The console gets the help text instead of the panel.
        assertTrue(run("/curseadmin").contains("[console] /curseadmin reload - Reload config"));
        assertTrue(run("Steve /curseadmin dance").contains("[Steve] === CurseArmour Admin Commands ==="));
    }

    @Test
    void thePluginsViewsAreLocked() {
        run("op Steve", "join Steve");
        // In every view a click on slot 0 is cancelled; in the two journal views a click on slot
        // 53 also closes the view.
        for (String command : List.of("curse", "curse quests", "curseadmin")) {
            run("Steve /" + command);
            assertTrue(run("click Steve 0").contains("click cancelled"));
            if (!command.equals("curseadmin")) {
                assertTrue(run("click Steve 53").contains("click cancelled"));
                assertNull(player("Steve").getOpenInventory());
            }
        }
        // A chest the plugin did not open stays clickable even with a barrier in slot 0, so the
        // lock depends on the view and not on the item.
        Inventory chest = Bukkit.createInventory(null, 27, "Chest");
        chest.setItem(0, new ItemStack(Material.BARRIER));
        player("Steve").openInventory(chest);
        assertTrue(run("click Steve 0").contains("click allowed"));
    }
}
