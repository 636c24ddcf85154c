/*
 * Shared base for the plugin tests. Each test gets a new server in a temporary folder, with the
 * plugin loaded and enabled and a console that runs text lines as players or as the console.
 * Printed output goes into one buffer, which run clears on each call, and the plugin's log
 * messages are collected into a list. Helpers read player data, quest progress, worn armour and
 * dropped items, and redraw a stage's quests until the needed types are present.
 */
package com.pelsato.cursearmour;

import com.pelsato.cursearmour.managers.QuestManager.QuestType;
import com.pelsato.cursearmour.models.PlayerData;
import com.pelsato.cursearmour.models.Quest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the plug-in in the stand-in server, in a fresh folder for each test, driven through the
 * console's lines.
 */
abstract class ServerTest {
    /**
     * During a test, records go only to the handler below, so they land in the log list instead of
     * the parent handlers' output.
     */
    private static final Logger LOGGER = Logger.getLogger("CurseArmour");
    @TempDir
    Path folder;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final List<String> log = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    Server server;
    Console console;
    CurseArmour plugin;

    @BeforeEach
    void start() throws Exception {
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(logHandler);
        // The stream writes UTF-8 like the decoding in run, so symbols in messages read back
        // intact.
        PrintStream out = new PrintStream(output, true, StandardCharsets.UTF_8);
        server = new Server(folder.toFile(), out);
        plugin = (CurseArmour) server.loadPlugin();
        // Enabling runs before the console exists, and whatever it prints is cleared by the first
        // run call.
        server.getPluginManager().enablePlugin(plugin);
        console = new Console(server, out);
    }

    @AfterEach
    void stop() {
        // Removing the handler keeps one test's log records out of the next, since the logger is
        // shared.
        server.getPluginManager().disablePlugin(plugin);
        LOGGER.removeHandler(logHandler);
    }

    void restart() throws Exception {
        // The restart reuses the same folder, so config.yml and data.db, with everything saved in
        // them, are read back.
        stop();
        start();
    }

    /**
     * Sets a value in config.yml and restarts, so that every manager reads it.
     */
    void configure(String path, Object value) throws Exception {
        plugin.getConfig().set(path, value);
        // The value must be saved to disk, because the restarted plugin loads config.yml afresh.
        plugin.saveConfig();
        restart();
    }

    /**
     * Runs console lines and returns what they printed.
     */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    Player player(String name) {
        return server.player(name);
    }

    PlayerData data(String name) {
        return plugin.getPlayerManager().getPlayerData(player(name));
    }

    /**
     * Draws the stage's quests anew through the plug-in's generator until the draw holds at least
     * as many quests of each type as named.
     */
    List<Quest> drawQuests(int stage, QuestType... types) {
        List<Quest> quests = plugin.getQuestManager().getQuestsForStage(stage);
        Predicate<QuestType> enough = type -> quests.stream().filter(q -> q.getType() == type).count()
                >= Arrays.stream(types).filter(t -> t == type).count();
        // The redraw is written into the list that getQuestsForStage returned, so the tests rely
        // on that list being the one the plugin reads.
        for (int draws = 0; !Arrays.stream(types).allMatch(enough); draws++) {
            // The search gives up after 100000 draws with a message naming the wanted types.
            assertTrue(draws < 100000, "no draw holds " + Arrays.toString(types));
            quests.clear();
            quests.addAll(plugin.getQuestManager().generateQuestsForStage(stage));
        }
        return quests;
    }

    Quest first(List<Quest> quests, QuestType type) {
        return quests.stream().filter(q -> q.getType() == type).findFirst().orElseThrow();
    }

    int progress(String name, Quest quest) {
        // A quest with no progress entry counts as 0.
        return data(name).getQuestProgress().getOrDefault(quest.getId(), 0);
    }

    List<Material> worn(String name) {
        return Arrays.stream(player(name).getInventory().getArmorContents()).map(ItemStack::getType).toList();
    }

    void fillInventory(String name) {
        // Slots 0 to 35 cover storage and hotbar, so the armour slots are left as they are.
        for (int slot = 0; slot < 36; slot++) {
            player(name).getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
    }

    /**
     * The stacks lying in the world, as "TYPE xN" and their meta.
     */
    String dropped() {
        return server.getWorlds().get(0).getEntities().stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack()).toList().toString();
    }

    /**
     * Each worn piece has the lore line "Stage: N" and Protection N.
     */
    void assertWornPiecesShow(String name, int stage) {
        for (ItemStack piece : player(name).getInventory().getArmorContents()) {
            assertTrue(piece.getItemMeta().getLore().contains("§7Stage: " + stage));
            assertEquals(stage, piece.getItemMeta().getEnchantLevel(Enchantment.PROTECTION));
        }
    }
}
