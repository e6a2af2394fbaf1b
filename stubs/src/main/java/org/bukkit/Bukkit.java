// Stand-in for the Paper API.
package org.bukkit;

import org.bukkit.inventory.ItemFactory;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /**
     * Overwrites any server set before, whereas Bukkit throws on a second call.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }

    public static boolean unloadWorld(World world, boolean save) { return server.unloadWorld(world, save); }

    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }

    public static ItemFactory getItemFactory() { return server.getItemFactory(); }

    public static String getBukkitVersion() { return server.getBukkitVersion(); }
}
