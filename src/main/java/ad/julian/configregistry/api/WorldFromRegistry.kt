/*
 * Fetches a world archive from the MinIO bucket "worlds", unpacks it into a fresh folder under the
 * working directory and loads it as a Bukkit world. load downloads when needed, then reuses or
 * creates the world. unload, deleteFolder and delete tear it down, and the plugin calls delete at
 * shutdown for instances with deleteFolderAfter. The isDownloading and isDownloaded flags let load
 * wait for a running download instead of starting a second one.
 */
package ad.julian.configregistry.api

import ad.julian.configregistry.ConfigRegistryPlugin
import ad.julian.configregistry.mccommon.mccommons.helper.unzip
import io.minio.GetObjectArgs
import java.io.File
import java.io.FileOutputStream
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.WorldCreator
import org.bukkit.configuration.ConfigurationSection

class WorldFromRegistry(val registryName: String,
                        val deleteFolderAfter: Boolean = true) {
    var world: World? = null
    /**
     * Example: registry name lobby at millis 123 gives loaded_lobby_123, so each instance gets its
     * own folder.
     */
    var worldName: String = "loaded_${registryName}_${System.currentTimeMillis()}"

    //FLAGS
    var isDownloading: Boolean = false
        private set
    var isDownloaded: Boolean = false
        private set

    init {
        // Registers with the plugin so onDisable can clean up; building one before onLoad throws
        // on the null instance.
        ConfigRegistryPlugin.instance!!.worldsFromRegistry.add(this)
    }

    fun downloadWorld() {
        if(isDownloading) return
        // Rejects names that escape their base: "../x" resolves tmp/../x.zip to ./x.zip, which is
        // outside tmp, so this throws IllegalArgumentException.
        require(isInside(File("tmp"), File("tmp/${this.registryName}.zip")) && isInside(File("."), File(worldName))) {
            "Invalid registry name: ${this.registryName}"
        }

        // Without a plugin instance or minio client there is nothing to download from
        val plugin = ConfigRegistryPlugin.instance ?: return
        // Without a client this returns with isDownloaded still false, and load goes on to create
        // a world under the generated name.
        val minioClient = plugin.minioClient ?: return
        isDownloading = true

        // A failed download clears the flag too, so a later load() does not wait forever.
        try {
            val worldTarget = File("tmp/${this.registryName}.zip")
            val folder = File(worldName)

            //DOWNLOAD WORLD
            plugin.logger.info("Downloading world ${this.registryName} to ${folder.absolutePath}")
            minioClient.getObject(
                GetObjectArgs.builder().bucket("worlds")
                    .`object`("${this.registryName}.zip").build()).use { inputStream ->
                worldTarget.parentFile?.mkdirs()
                FileOutputStream(worldTarget).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            plugin.logger.info("COMPLETE: Downloaded world ${this.registryName} to ${folder.absolutePath}")

            //UNZIP WORLD
            plugin.logger.info("Unzipping world ${this.registryName} to ${folder.absolutePath}")
            unzip(worldTarget, folder)
            // Drops the archived uid.dat so the server gives the unpacked copy its own world UID.
            File(folder, "uid.dat").delete()
            plugin.logger.info("COMPLETE: Unzipped world ${this.registryName} to ${folder.absolutePath}")

            isDownloaded = true
        } finally {
            isDownloading = false
        }
    }

    fun load(): WorldFromRegistry {
        // Polls every 100 ms while another call downloads; the finally block in downloadWorld
        // makes sure this loop ends.
        while (isDownloading) {
            Thread.sleep(100)
        }

        if(!isDownloaded) {
            downloadWorld()
        }

        //CHECK IF WORLD IS ALREADY LOADED
        var world = Bukkit.getWorld(worldName)
        if(world == null) {
            world = Bukkit.createWorld(WorldCreator(worldName))
        }
        this.world = world
        // Autosave is off for worlds whose folder will be deleted anyway.
        this.world?.isAutoSave = !deleteFolderAfter
        return this
    }

    fun loadIfNotLoaded(): WorldFromRegistry {
        // Only the world field counts here; load itself reuses a Bukkit world that has the same
        // name.
        if(!isLoaded()) {
            load()
        }
        return this
    }

    fun getLocation(config: ConfigurationSection, key: String): Location? {
        // The stored world value is only checked for presence. The Location always uses this
        // instance's worldName, and missing coordinates read as 0.0.
        if(config.getString("$key.world") == null) return null
        return Location(
            Bukkit.getWorld(worldName),
            config.getDouble("$key.x"),
            config.getDouble("$key.y"),
            config.getDouble("$key.z"),
            config.getDouble("$key.yaw").toFloat(),
            config.getDouble("$key.pitch").toFloat()
        )
    }

    fun deleteFolder() {
        if(!deleteFolderAfter) return
        val folder = File(worldName)
        if(!isInside(File("."), folder)) return
        if(folder.exists() && folder.isDirectory) {
            folder.deleteRecursively()
            ConfigRegistryPlugin.instance!!.logger.info("Deleted world folder ${folder.absolutePath}")
        }
    }

    fun saveWorld() {
        world?.save()
    }

    fun saveAndUnload() {
        saveWorld()
        unload()
    }

    fun unload() {
        if(world != null){
            // Unloads without saving; saveAndUnload saves first.
            Bukkit.unloadWorld(world!!, false)
            world = null
        }
    }

    fun delete() {
        // Unloads before the folder is removed, so the server no longer holds the world when its
        // files are deleted.
        unload()
        deleteFolder()
    }

    fun isLoaded(): Boolean {
        return world != null
    }

    private fun isInside(base: File, target: File): Boolean {
        // Canonical paths resolve .. and symlinks. The base itself does not count as inside, so a
        // world folder named "." is refused.
        val basePath = base.canonicalFile.toPath()
        val targetPath = target.canonicalFile.toPath()
        return targetPath != basePath && targetPath.startsWith(basePath)
    }
}
