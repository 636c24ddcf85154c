// Stand-in for the Paper server API: a configuration read from and saved to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    /**
     * Reads the file; an absent or empty file gives an empty configuration.
     */
    public FileConfiguration(File file) throws IOException {
        super(new LinkedHashMap<>());
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Object root = new Yaml().load(reader);
                if (root instanceof Map) map.putAll(withStringKeys((Map<?, ?>) root));
            }
        }
    }

    /**
     * YAML reads a key such as 1 as a number; paths name every key as text.
     */
    private static Map<String, Object> withStringKeys(Map<?, ?> source) {
        Map<String, Object> result = new LinkedHashMap<>();
        source.forEach((key, value) -> result.put(String.valueOf(key),
                value instanceof Map ? withStringKeys((Map<?, ?>) value) : value));
        return result;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(map, writer);
        }
    }
}
