// Stand-in for the Paper API.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, String displayName);

    void resetScores(String entry);
}
