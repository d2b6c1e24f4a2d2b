// Stand-in for Bukkit's ConfigurationSection.
package org.bukkit.configuration;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) { this.values = values; }

    private Object get(String path, Object def) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value == null ? def : value;
    }

    /**
     * The deep flag is ignored, so only top-level keys are returned, while Bukkit's deep listing
     * adds nested paths.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path, null) instanceof Map map ? new ConfigurationSection(map) : null;
    }

    public String getString(String path, String def) { return Objects.toString(get(path, def), null); }

    public double getDouble(String path, double def) { return ((Number) get(path, def)).doubleValue(); }

    public long getLong(String path, long def) { return ((Number) get(path, def)).longValue(); }

    public boolean getBoolean(String path, boolean def) { return (Boolean) get(path, def); }
}
