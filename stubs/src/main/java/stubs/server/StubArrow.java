// Stand-in for a Paper server.
package stubs.server;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.projectiles.ProjectileSource;

public class StubArrow extends StubEntity implements Arrow {
    private final ProjectileSource shooter;

    public StubArrow(ProjectileSource shooter, Location location) {
        super("Arrow", location);
        this.shooter = shooter;
    }

    @Override
    public ProjectileSource getShooter() { return shooter; }
}
