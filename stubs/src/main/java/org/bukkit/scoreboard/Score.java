// Stand-in for the Paper API.
package org.bukkit.scoreboard;

public interface Score {
    int getScore();

    void setScore(int score);
}
