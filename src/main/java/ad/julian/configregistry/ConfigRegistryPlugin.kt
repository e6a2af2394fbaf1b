/*
 * Runs the plugin. onLoad builds a MinIO client from the config, and onEnable wires the commands
 * that pull registry worlds, save them, report the current world and load worlds from local
 * folders. Each WorldFromRegistry created by wpull adds itself to worldsFromRegistry. onDisable
 * unloads those marked deleteFolderAfter and deletes their folders. WorldFromRegistry reads
 * instance and minioClient, so onLoad has to run before any of them is built.
 */
package ad.julian.configregistry

import ad.julian.configregistry.api.WorldFromRegistry
import ad.julian.configregistry.commands.RegistryPushCommand
import ad.julian.configregistry.commands.WorldTeleportCommand
import ad.julian.configregistry.mccommon.mccommons.MCCommons
import ad.julian.configregistry.mccommon.mccommons.copyWorld
import io.minio.MinioClient
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.event.ClickEvent
import net.kyori.adventure.text.format.TextColor
import org.bukkit.Bukkit
import org.bukkit.WorldCreator
import org.bukkit.command.CommandExecutor
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import java.io.File

class ConfigRegistryPlugin: JavaPlugin() {
    companion object {
        /**
         * Set in onLoad and null before that, so a WorldFromRegistry built earlier fails in its
         * init.
         */
        var instance: ConfigRegistryPlugin? = null
            private set
    }
    /**
     * Stays null when minio.url is missing or empty, or when the builder throws; downloads then
     * return without fetching anything.
     */
    var minioClient: MinioClient? = null

    //WORLDS FROM REGISTRY
    val worldsFromRegistry = mutableListOf<WorldFromRegistry>()

    override fun onLoad() {
        instance = this

        config.addDefault("minio.url", "")
        config.addDefault("minio.accessKey", "")
        config.addDefault("minio.secretKey", "")
        // The defaults are empty strings, so an unset URL reads as empty below and the client is
        // skipped.
        saveDefaultConfig()

        try {
            if(!config.contains("minio.url") || config.getString("minio.url").isNullOrEmpty()) {
                this.logger.info("No minio config found")
                return
            }
            this.minioClient = MinioClient.builder()
                .endpoint(this.config.getString("minio.url"))
                .credentials(this.config.getString("minio.accessKey"), this.config.getString("minio.secretKey"))
                .build()
        }catch (
            e: Exception
        ) {
            // A builder failure is only printed, and the plugin keeps loading without a client.
            e.printStackTrace()
        }
    }

    override fun onEnable() {
        //INITIALIZE MCCOMMONS
        MCCommons.setPlugin(this)

        this.getCommand("tpw")?.setExecutor(WorldTeleportCommand)
        this.getCommand("wpush")?.setExecutor(RegistryPushCommand)
        this.getCommand("wpull")?.setExecutor(CommandExecutor { sender, _, _, args ->
            val worldName = args.getOrNull(0) ?: (sender as? Player)?.world?.name ?: "world"
            // Only "true" in any letter case turns deletion on; any other text, or no argument,
            // keeps the folder.
            val deleteFolderAfter = args.getOrNull(1)?.toBoolean() ?: false
            sender.sendMessage("Loading world from registry $worldName...")
            // The new object names its folder loaded_<name>_<millis>, so the click below teleports
            // to that generated name, not to the registry name.
            val world = WorldFromRegistry(worldName, deleteFolderAfter).loadIfNotLoaded()
            sender.sendMessage(Component.text("World ${world.worldName} loaded").append(
                Component.text("TELEPORT").color(TextColor.color(255, 0, 0)).clickEvent(
                    ClickEvent.runCommand("/tpw ${world.worldName}")
                )
            ))
            return@CommandExecutor true
        })

        this.getCommand("wsave")?.setExecutor(CommandExecutor{ sender, command, label, args ->
            if(args.isEmpty()){
                sender.sendMessage("Please provide a world name")
                return@CommandExecutor false
            }
            val worldName = args[0]
            val world = Bukkit.getWorld(worldName)
            if(world == null){
                sender.sendMessage("World $worldName not found")
                return@CommandExecutor false
            }
            // Passes the same arguments to the push executor and returns its false result
            // unchanged, so the success message only follows a true result.
            if (!RegistryPushCommand.onCommand(sender, command, label, args)) return@CommandExecutor false
            sender.sendMessage("World $worldName saved to registry")
            true
        })


        this.getCommand("winfo")?.setExecutor(CommandExecutor{ sender, _, _, _ ->
            // Only a player is in a world; the console gets the usage text.
            val player = sender as? Player ?: return@CommandExecutor false
            sender.sendMessage("Registry name: ${player.world.name}")
            return@CommandExecutor true
        })

        //FOLDER COMMANDS
        this.getCommand("wfolderload")?.setExecutor(CommandExecutor{ sender, _, _, args ->
            if(args.isEmpty()){
                sender.sendMessage("Please provide a folder name")
                return@CommandExecutor false
            }
            val folderName = args[0]
            //get the world name
            val worldName = if(args.size > 1) args[1] else folderName
            // Example: "wfolderload lobby lobby2" copies ./lobby into ./lobby2 when lobby2 is
            // absent and loads it; "wfolderload lobby" loads ./lobby in place.
            var world = Bukkit.getWorld(worldName)
            if(world == null){
                // A new name gets a copy of the folder, unless a folder of that name exists.
                if(worldName != folderName && !File(worldName).exists()) {
                    copyWorld(File(folderName).toPath(), File(worldName).toPath())
                }
                // createWorld can return null, which the message below shows as NULL.
                world = Bukkit.createWorld(
                    WorldCreator(worldName)
                )
            }
            sender.sendMessage("World ${world?.name ?: "NULL"} loaded from folder $folderName")
            true
        })


    }

    override fun onDisable() {
        // Worlds not marked deleteFolderAfter are left alone here.
        worldsFromRegistry.filter { it.deleteFolderAfter }.forEach { it.delete() }
    }
}
