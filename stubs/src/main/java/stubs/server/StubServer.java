// Stand-in for a Paper server.
package stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scoreboard.ScoreboardManager;
import stubs.server.inventory.CraftMetaItem;

/** Worlds are folders under the working directory; one player stands at the spawn of "world". */
public class StubServer implements Server {
    public final PrintStream out;
    public final StubPlayer player;
    private final Sender console = new Sender("CONSOLE");
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** Loads each jar in pluginsFolder, then calls onLoad and onEnable on each. */
    public StubServer(File pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        player = new StubPlayer("Player", createWorld(new WorldCreator("world")).getSpawnLocation());
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) jars = new File[0];
        // Plugins load in file-name order; depend and softdepend in plugin.yml are not honoured as
        // on Paper.
        Arrays.sort(jars);
        for (File jar : jars) {
            PluginClassLoader loader = new PluginClassLoader(jar, getClass().getClassLoader(), out);
            Map<String, Map<String, String>> declared = (Map) loader.description.getOrDefault("commands", Map.of());
            declared.forEach((name, entry) -> {
                PluginCommand command = new PluginCommand(name, loader.plugin);
                // Only the name and usage are read; aliases, permission and the
                // plugin-name:command form Bukkit also registers are not, so only the bare name
                // resolves.
                command.setUsage(entry == null ? null : entry.get("usage"));
                commands.put(name, command);
            });
            plugins.add(loader.plugin);
        }
        plugins.forEach(JavaPlugin::onLoad);
        plugins.forEach(JavaPlugin::onEnable);
    }

    /** A line that starts with / is typed by the player, any other at the console. */
    public void type(String line) {
        CommandSender sender = line.startsWith("/") ? player : console;
        String[] words = line.replaceFirst("^/", "").trim().split("\\s+");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            e.printStackTrace(out);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /**
     * Disables in load order, whereas Bukkit disables in reverse.
     */
    public void stop() { plugins.forEach(JavaPlugin::onDisable); }

    @Override
    public World getWorld(String name) { return worlds.get(name); }

    /** Loads the folder of that name, or makes a new one with a level.dat. */
    @Override
    public World createWorld(WorldCreator creator) { return worlds.computeIfAbsent(creator.name(), StubWorld::new); }

    @Override
    public boolean unloadWorld(World world, boolean save) {
        if (save) world.save();
        // Removes any loaded world, even "world" where the player stands; Bukkit refuses the main
        // world and worlds with players.
        return worlds.remove(world.getName()) != null;
    }

    @Override
    public ScoreboardManager getScoreboardManager() { return StubScoreboard::new; }

    @Override
    public ItemFactory getItemFactory() { return material -> new CraftMetaItem(); }

    @Override
    public String getBukkitVersion() { return "1.21.4-R0.1-SNAPSHOT"; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /** Started in a folder that holds plugins/; reads typed lines until stop. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) server.type(line);
        }
        server.stop();
        System.exit(0);
    }
}
