// Stand-in for a Paper server.
package stubs.server;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;

public class StubPlayer extends StubEntity implements Player {
    private Scoreboard scoreboard;

    public StubPlayer(String name, Location location) { super(name, location); }

    @Override
    public Scoreboard getScoreboard() { return scoreboard; }

    @Override
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    /** Arrows only: shot by this player from where it stands. */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        if (!projectile.isAssignableFrom(StubArrow.class)) throw new UnsupportedOperationException(projectile.getName());
        return projectile.cast(new StubArrow(this, getLocation()));
    }

    /** What the player's sidebar shows, top line first. */
    public List<String> sidebar() { return ((StubScoreboard) scoreboard).lines(DisplaySlot.SIDEBAR); }
}
