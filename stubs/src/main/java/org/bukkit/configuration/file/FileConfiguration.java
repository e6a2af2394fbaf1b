// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** YAML values under dotted paths, with defaults that count when a path is not set. */
public abstract class FileConfiguration implements ConfigurationSection {
    private Map<?, ?> values = new HashMap<>();
    private final Map<String, Object> defaults = new HashMap<>();

    public void load(File file) throws IOException {
        try (FileReader reader = new FileReader(file)) {
            Map<?, ?> loaded = new Yaml().load(reader);
            values = loaded == null ? new HashMap<>() : loaded;
        }
    }

    private Object get(String path) {
        Object node = values;
        for (String part : path.split("\\.")) node = node instanceof Map<?, ?> map ? map.get(part) : null;
        // Only a default's exact path matches; in Bukkit, its parent paths resolve too.
        return node != null ? node : defaults.get(path);
    }

    @Override
    public boolean contains(String path) { return get(path) != null; }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /**
     * A numeric string gives 0 here, whereas Bukkit parses it as a double.
     */
    @Override
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }

    @Override
    public void addDefault(String path, Object value) { defaults.put(path, value); }
}
