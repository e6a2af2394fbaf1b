// Stand-in for a Paper server.
package stubs.server;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;

public class StubEntity extends Sender implements Entity {
    protected Location location;
    private final StubDataContainer data = new StubDataContainer();

    public StubEntity(String name, Location location) {
        super(name);
        this.location = location;
    }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location location) {
        // Always true; Paper gives false when the entity is dead or the teleport cancelled.
        this.location = location.clone();
        return true;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
