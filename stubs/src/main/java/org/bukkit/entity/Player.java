// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends Entity, ProjectileSource {
    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);
}
