/*
 * Teleports the sending player to the spawn location of the world named by the first argument; a
 * missing name or unknown world is reported to the sender and returns false.
 */
package ad.julian.configregistry.commands

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

object WorldTeleportCommand : CommandExecutor {
    override fun onCommand(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Array<out String>,
    ): Boolean {
        if (args.isEmpty()) {
            sender.sendMessage("Please provide a world name")
            return false
        }
        // Extra arguments are ignored.
        val world = Bukkit.getWorld(args[0])
        if (world == null) {
            sender.sendMessage("World ${args[0]} not found")
            return false
        }
        // Only a player can be teleported; the console gets the usage text.
        (sender as? Player ?: return false).teleport(world.spawnLocation)
        // True even if teleport itself fails.
        return true
    }
}
