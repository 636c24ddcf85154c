package com.pelsato.cursearmour.managers;

import com.pelsato.cursearmour.CurseArmour;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads config.yml through the plugin's own config object, so values set and saved through it, and
 * a reload from disk, are seen by every later read.
 */
public class ConfigManager {
    private final CurseArmour plugin;

    public ConfigManager(CurseArmour plugin) {
        this.plugin = plugin;
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    public void reloadConfig() {
        plugin.reloadConfig();
    }

    public int getMaxStages() {
        return getConfig().getInt("settings.max-stages", 5);
    }

    /**
     * The values under stages.<stage>, with rewards as a nested map. Empty when the stage is not
     * configured.
     */
    public Map<String, Object> getStageConfig(int stage) {
        ConfigurationSection section = getConfig().getConfigurationSection("stages." + stage);
        if (section == null) return new HashMap<>();
        Map<String, Object> values = section.getValues(false);
        ConfigurationSection rewards = section.getConfigurationSection("rewards");
        if (rewards != null) values.put("rewards", rewards.getValues(false));
        return values;
    }
}
