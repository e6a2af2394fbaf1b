// Stand-in for a Paper server.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/** A board with a single objective: registerNewObjective hands back the board itself. */
public class StubScoreboard implements Scoreboard, Objective {
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private DisplaySlot slot;

    /**
     * Every call returns this same board and ignores its arguments; Bukkit makes a new objective
     * and throws on an already registered name.
     */
    @Override
    public Objective registerNewObjective(String name, String criteria, String displayName) { return this; }

    @Override
    public void resetScores(String entry) { scores.remove(entry); }

    @Override
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }

    @Override
    public Score getScore(String entry) {
        return new Score() {
            @Override
            public int getScore() { return scores.getOrDefault(entry, 0); }

            @Override
            public void setScore(int score) { scores.put(entry, score); }
        };
    }

    /** The entries shown in that slot, highest score first. */
    public List<String> lines(DisplaySlot slot) {
        if (slot != this.slot) return List.of();
        return scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).map(Map.Entry::getKey).toList();
    }
}
