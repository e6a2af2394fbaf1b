// Stand-in for a Paper server.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;

/** A world is its folder under the working directory; save() writes its level.dat. */
public class StubWorld implements World {
    public record Spawned(Particle particle, Location location, int count) {}

    public final List<Spawned> particles = new ArrayList<>();
    private final String name;
    private final File folder;
    private boolean autoSave = true;

    public StubWorld(String name) {
        this.name = name;
        this.folder = new File(name);
        if (!new File(folder, "level.dat").exists()) save();
    }

    @Override
    public String getName() { return name; }

    @Override
    public File getWorldFolder() { return folder; }

    @Override
    public void save() {
        folder.mkdirs();
        try {
            // Writes a plain-text level.dat; a real server writes compressed NBT there.
            Files.writeString(new File(folder, "level.dat").toPath(), "name: " + name + "\nsaved: " + System.currentTimeMillis() + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean isAutoSave() { return autoSave; }

    @Override
    public void setAutoSave(boolean value) { autoSave = value; }

    @Override
    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) { particles.add(new Spawned(particle, location, count)); }
}
