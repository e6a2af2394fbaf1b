// Stand-in for the Paper API.
package org.bukkit.configuration;

public interface ConfigurationSection {
    boolean contains(String path);

    String getString(String path);

    double getDouble(String path);

    void addDefault(String path, Object value);
}
