/*
 * Bukkit plugin entry point that, on enable, loads the config manager, opens the database, builds
 * the gameplay managers, attaches executors for the two commands, registers six listener sets and
 * starts three schedulers. Each collaborator is handed this plugin and reaches the others through
 * its getters, so the order of construction matters. A database failure disables the plugin and
 * returns before any later manager, command or listener exists. On disable only the database
 * connection is closed.
 */
package com.pelsato.cursearmour;

import com.pelsato.cursearmour.commands.CurseAdminCommand;
import com.pelsato.cursearmour.commands.CurseCommand;
import com.pelsato.cursearmour.listeners.BlockListeners;
import com.pelsato.cursearmour.listeners.CombatListeners;
import com.pelsato.cursearmour.listeners.CraftingListeners;
import com.pelsato.cursearmour.listeners.EventListeners;
import com.pelsato.cursearmour.listeners.FarmingListeners;
import com.pelsato.cursearmour.listeners.PlayerListeners;
import com.pelsato.cursearmour.managers.BossManager;
import com.pelsato.cursearmour.managers.ConfigManager;
import com.pelsato.cursearmour.managers.CurseBreakManager;
import com.pelsato.cursearmour.managers.DatabaseManager;
import com.pelsato.cursearmour.managers.EventManager;
import com.pelsato.cursearmour.managers.PlayerManager;
import com.pelsato.cursearmour.managers.QuestManager;
import com.pelsato.cursearmour.managers.RaidManager;
import com.pelsato.cursearmour.managers.StageManager;

import java.sql.SQLException;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class CurseArmour extends JavaPlugin {

    /**
     * Static handle to the running plugin; it stays null until the server calls onEnable.
     */
    private static CurseArmour instance;
    private DatabaseManager databaseManager;
    private ConfigManager configManager;
    private PlayerManager playerManager;
    private StageManager stageManager;
    private QuestManager questManager;
    private EventManager eventManager;
    private BossManager bossManager;
    private RaidManager raidManager;
    private CurseBreakManager curseBreakManager;

    @Override
    public void onEnable() {
        // Assigned before any manager is built, so code run by the constructors below that calls
        // getInstance gets this plugin rather than null.
        instance = this;
        
        // Save default config
        saveDefaultConfig();
        
        // Initialize managers
        configManager = new ConfigManager(this);
        
        // The database is set up before the other managers. On SQLException the plugin disables
        // itself and returns, so the later manager fields stay null and no commands, listeners or
        // schedulers are registered.
        try {
            databaseManager = new DatabaseManager(this);
            databaseManager.initializeDatabase();
        } catch (SQLException e) {
            getLogger().log(Level.SEVERE, "Failed to initialize database", e);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // These are built only after the database succeeded, so any of them can rely on
        // getDatabaseManager returning a ready manager.
        playerManager = new PlayerManager(this);
        stageManager = new StageManager(this);
        questManager = new QuestManager(this);
        eventManager = new EventManager(this);
        bossManager = new BossManager(this);
        raidManager = new RaidManager(this);
        curseBreakManager = new CurseBreakManager(this);
        
        // Register commands
        getCommand("curse").setExecutor(new CurseCommand(this));
        // getCommand returns null for a command not declared in plugin.yml, in which case
        // setExecutor throws and enabling stops here.
        getCommand("curseadmin").setExecutor(new CurseAdminCommand(this));
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListeners(this), this);
        getServer().getPluginManager().registerEvents(new CombatListeners(this), this);
        getServer().getPluginManager().registerEvents(new BlockListeners(this), this);
        getServer().getPluginManager().registerEvents(new FarmingListeners(this), this);
        getServer().getPluginManager().registerEvents(new CraftingListeners(this), this);
        getServer().getPluginManager().registerEvents(new EventListeners(this), this);
        
        // Start schedulers
        eventManager.startScheduler();
        // The schedulers start last, once every manager and listener they might touch is already
        // in place.
        bossManager.startBossSpawner();
        raidManager.startRaidScheduler();
        
        getLogger().info("CurseArmour v" + getDescription().getVersion() + " enabled! Created by PluginAuthor");
    }

    @Override
    public void onDisable() {
        // databaseManager is null only if onEnable never ran or the DatabaseManager constructor
        // threw. If initializeDatabase failed after construction, the connection close is still
        // attempted here.
        if (databaseManager != null) {
            databaseManager.closeConnection();
        }
        getLogger().info("CurseArmour disabled!");
    }

    /**
     * Returns null until onEnable has started.
     */
    public static CurseArmour getInstance() {
        return instance;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public StageManager getStageManager() {
        return stageManager;
    }

    public QuestManager getQuestManager() {
        return questManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public BossManager getBossManager() {
        return bossManager;
    }

    public RaidManager getRaidManager() {
        return raidManager;
    }

    public CurseBreakManager getCurseBreakManager() {
        return curseBreakManager;
    }
}
