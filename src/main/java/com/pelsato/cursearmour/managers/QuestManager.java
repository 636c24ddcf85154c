/*
 * Builds a random quest list for every stage once, when the manager is created, and applies
 * gameplay progress to the quests of a player's current stage. The lists live only in memory, so
 * each construction draws new quests, while a player's progress and completions are kept in
 * PlayerData by quest id. updateProgress looks up the list for the player's stage, advances one
 * matching quest and saves through PlayerManager.
 */
package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.models.Quest;
import com.pelsato.cursearmour.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.entity.Player;

public class QuestManager {
    private final CurseArmour plugin;
    /**
     * Keys run from 1 to the configured maximum stage.
     */
    private final Map<Integer, List<Quest>> stageQuests = new HashMap<>();

    public QuestManager(CurseArmour plugin) {
        this.plugin = plugin;
        generateQuestsForAllStages();
    }

    private void generateQuestsForAllStages() {
        int max = plugin.getConfigManager().getMaxStages();
        for (int stage = 1; stage <= max; stage++) {
            stageQuests.put(stage, generateQuestsForStage(stage));
        }
    }

    public List<Quest> generateQuestsForStage(int stage) {
        List<Quest> quests = new ArrayList<>();
        Random r = ThreadLocalRandom.current();
        // Draws five to eight quests, since nextInt(4) gives 0 to 3. Types are picked with
        // replacement, so a stage can hold one type more than once.
        int count = r.nextInt(4) + 5;
        QuestType[] types = getAvailableQuestTypes(stage);
        for (int i = 0; i < count; i++) {
            QuestType type = types[r.nextInt(types.length)];
            int target = calculateTarget(type, stage);
            // The Dragon and Wither texts have no placeholder, so their target never shows.
            String desc = type.getDescription().replace("{target}", String.valueOf(target));
            quests.add(new Quest(type, desc, target, stage));
        }
        return quests;
    }

    /**
     * Types unlock cumulatively. Stage 5 and above offer all sixteen types. SMELT_RESOURCES, which
     * nothing counts, is never offered here.
     */
    private QuestType[] getAvailableQuestTypes(int stage) {
        List<QuestType> types = new ArrayList<>(Arrays.asList(QuestType.KILL_MOBS, QuestType.MINE_BLOCKS, QuestType.TRAVEL_DISTANCE,
                QuestType.HARVEST_CROPS, QuestType.BREED_ANIMALS, QuestType.FISH, QuestType.PLACE_BLOCKS, QuestType.CRAFT_ITEMS));
        if (stage >= 2) types.addAll(Arrays.asList(QuestType.DEAL_DAMAGE, QuestType.MINE_ORES));
        if (stage >= 3) types.addAll(Arrays.asList(QuestType.DISCOVER_BIOMES, QuestType.VISIT_STRUCTURES));
        if (stage >= 4) types.addAll(Arrays.asList(QuestType.KILL_BOSSES, QuestType.RAID_COMPLETIONS));
        if (stage >= 5) types.addAll(Arrays.asList(QuestType.DRAGON_KILLS, QuestType.WITHER_KILLS));
        return types.toArray(new QuestType[0]);
    }

    /**
     * Targets scale with the stage. For example, at stage 3: mobs 50, blocks 250, travel 1100,
     * structures 2 + 3/2 = 3, raids 3/2 + 1 = 2. Dragon and Wither kills take one kill, as their
     * text says.
     */
    private int calculateTarget(QuestType type, int stage) {
        // base, 10 plus 5 per stage, covers the types without their own case, such as
        // HARVEST_CROPS or CRAFT_ITEMS. It gives 15 at stage 1 and 25 at stage 3.
        int base = 10 + stage * 5;
        switch (type) {
            case KILL_MOBS: return 20 + stage * 10;
            case MINE_BLOCKS: return 100 + stage * 50;
            case TRAVEL_DISTANCE: return 500 + stage * 200;
            case DEAL_DAMAGE: return 50 + stage * 20;
            case MINE_ORES: return 10 + stage * 5;
            case DISCOVER_BIOMES: return 3 + stage;
            // Integer division rounds down, so stage 1 gives 2 and stage 2 gives 3.
            case VISIT_STRUCTURES: return 2 + stage / 2;
            case KILL_BOSSES: return stage;
            case RAID_COMPLETIONS: return stage / 2 + 1;
            case DRAGON_KILLS: case WITHER_KILLS: return 1;
            default: return base;
        }
    }

    public List<Quest> getQuestsForStage(int stage) {
        // A stage outside 1 to the maximum gets an empty list, which is not stored, so
        // updateProgress then changes nothing.
        return stageQuests.getOrDefault(stage, new ArrayList<>());
    }

    public void updateProgress(Player player, QuestType type, int amount) {
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        if (data == null) return;
        int stage = data.getStage();
        // While the event named Soul Eclipse is active, every amount counts twice, so 3 kills add
        // 6.
        if (plugin.getEventManager().isActive() && "Soul Eclipse".equals(plugin.getEventManager().getCurrentEvent().getName())) {
            amount *= 2;
        }
        for (Quest q : getQuestsForStage(stage)) {
            if (q.getType() == type && !data.getCompletedQuests().contains(q.getId())) {
                int current = data.getQuestProgress().getOrDefault(q.getId(), 0);
                // Progress is capped at the target. For example, 30 added to a quest at 40 of 50
                // stores 50, and the 20 left over goes to no other quest.
                int newVal = Math.min(current + amount, q.getTarget());
                data.getQuestProgress().put(q.getId(), newVal);
                if (newVal >= q.getTarget()) {
                    data.getCompletedQuests().add(q.getId());
                    player.sendMessage(MessageUtils.color("&aQuest complete: " + q.getDescription()));
                    // The hint appears only once every quest in the stage list is done. That can
                    // be more than the number StageManager requires to advance.
                    if (getQuestsForStage(stage).stream().allMatch(quest -> data.getCompletedQuests().contains(quest.getId()))) {
                        player.sendMessage(MessageUtils.color("&6&lAll quests complete! Use /curse advance to progress."));
                    }
                }
                plugin.getPlayerManager().savePlayerData(data);
                // Each call credits only the first unfinished quest of the matching type, even
                // when the stage has several of that type.
                break;
            }
        }
    }

    /**
     * Each description's {target} placeholder is replaced by the number from calculateTarget when
     * a quest is generated.
     */
    public enum QuestType {
        KILL_MOBS("Kill {target} mobs"), MINE_BLOCKS("Mine {target} blocks"), TRAVEL_DISTANCE("Travel {target} blocks"),
        DEAL_DAMAGE("Deal {target} damage"), MINE_ORES("Mine {target} ores"), DISCOVER_BIOMES("Discover {target} biomes"),
        VISIT_STRUCTURES("Visit {target} structures"), KILL_BOSSES("Kill {target} bosses"), RAID_COMPLETIONS("Complete {target} raids"),
        DRAGON_KILLS("Kill the Ender Dragon"), WITHER_KILLS("Kill the Wither"), HARVEST_CROPS("Harvest {target} crops"),
        BREED_ANIMALS("Breed {target} animals"), FISH("Catch {target} fish"), PLACE_BLOCKS("Place {target} blocks"),
        CRAFT_ITEMS("Craft {target} items"), SMELT_RESOURCES("Smelt {target} resources");

        private final String description;
        QuestType(String desc) { this.description = desc; }
        public String getDescription() { return description; }
    }
}
