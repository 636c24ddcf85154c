// Stand-in for the Paper server API: what plugin.yml says of a plug-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Object> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> yaml = new Yaml().load(in);
        name = (String) yaml.get("name");
        main = (String) yaml.get("main");
        // A missing version becomes the text null here; Paper rejects a plugin.yml without one.
        version = String.valueOf(yaml.get("version"));
        commands = (Map<String, Object>) yaml.getOrDefault("commands", Map.of());
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, Object> getCommands() {
        return commands;
    }
}
