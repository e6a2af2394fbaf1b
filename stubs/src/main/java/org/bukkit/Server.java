// Stand-in for the Paper API.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    World getWorld(String name);

    World createWorld(WorldCreator creator);

    boolean unloadWorld(World world, boolean save);

    ScoreboardManager getScoreboardManager();

    ItemFactory getItemFactory();

    String getBukkitVersion();

    PluginCommand getPluginCommand(String name);
}
