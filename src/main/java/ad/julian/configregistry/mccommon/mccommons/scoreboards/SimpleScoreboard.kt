/*
 * Builds a sidebar scoreboard whose lines a subclass supplies by calling addLine inside create.
 * Apply clears the previous lines, rebuilds the list, scores each line by its position, and shows
 * the board to the player.
 */
package ad.julian.configregistry.mccommon.mccommons.scoreboards

import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.scoreboard.DisplaySlot
import org.bukkit.scoreboard.Objective
import org.bukkit.scoreboard.Scoreboard

abstract class SimpleScoreboard {

    private val scoreboard: Scoreboard
    private val objective: Objective
    private var currentLine = 0

    init {
        // Each instance owns one new board, which every player passed to apply shares.
        scoreboard = Bukkit.getScoreboardManager().newScoreboard
        objective = scoreboard.registerNewObjective("waiting", "dummy", "§6§lBaseWars")
        objective.setDisplaySlot(DisplaySlot.SIDEBAR)

    }

    private val lines = mutableListOf<String>()
    /**
     * A null line throws at the non-null assertion.
     */
    fun addLine(line: String?): SimpleScoreboard = this.apply { lines += line!! }
    /**
     * The component becomes a section-code string so it can serve as a score entry.
     */
    fun addLine(line: TextComponent): SimpleScoreboard = this.apply { lines += LegacyComponentSerializer.legacySection().serialize(line) }

    abstract fun create(player: Player)

    fun apply(player: Player) {
        // The previous pass's lines leave the board, so create starts from an empty list.
        lines.forEach { scoreboard.resetScores(it) }
        lines.clear()
        create(player)
        // With three lines, scores are 3, 2, 1; duplicate strings share one entry and keep the
        // last position's score.
        for (i in lines.indices) {
            val line = lines[i]
            val score = objective.getScore(line)
            // Higher scores are shown first, so earlier lines end up at the top
            score.score = (lines.size - i)


        }
        player.scoreboard = scoreboard
    }


}
