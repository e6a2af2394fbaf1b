// Stand-in for the Paper API.
package org.bukkit;

import java.io.File;

public interface World {
    String getName();

    File getWorldFolder();

    void save();

    boolean isAutoSave();

    void setAutoSave(boolean value);

    Location getSpawnLocation();

    void spawnParticle(Particle particle, Location location, int count);
}
