/*
 * Zips a loaded world's folder into tmp and uploads the archive to the "worlds" bucket through the
 * plugin's MinIO client. The world name comes from the first argument, else the sender's world,
 * else "world"; the object name comes from the second argument, else the world name. Checks run in
 * order: output path first, then the world lookup, and only then the save, zip and upload.
 */
package ad.julian.configregistry.commands

import ad.julian.configregistry.ConfigRegistryPlugin
import ad.julian.configregistry.mccommon.mccommons.helper.zipDirectory
import io.minio.PutObjectArgs
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import java.io.File

object RegistryPushCommand : CommandExecutor {
    override fun onCommand(
        sender: CommandSender,
        command: Command,
        label: String,
        args: Array<out String>,
    ): Boolean {
        val worldName = if (args.isNotEmpty() && !args[0].isBlank()) {
            args[0]
        } else {
            (sender as? Player)?.world?.name ?: "world"
        }

        val outName = if (args.size > 1 && !args[1].isBlank()) args[1] else worldName

        val tmpDir = File("tmp").canonicalFile
        val outFile = File(tmpDir, "$outName.zip").canonicalFile
        // Canonicalising both paths resolves any ".." in the name, so a name like "../x" lands
        // outside tmp and is refused before anything is written.
        if (outFile == tmpDir || !outFile.toPath().startsWith(tmpDir.toPath())) {
            sender.sendMessage("Invalid output name $outName")
            return false
        }

        val loadedWorld = Bukkit.getWorld(worldName)
        if (loadedWorld == null) {
            sender.sendMessage("World $worldName not found")
            return false
        }

        sender.sendMessage("Zipping world $worldName...")
        // Saved first, so the zip holds the world's latest changes.
        loadedWorld.save()
        zipDirectory(
            loadedWorld.worldFolder,
            outFile
        )
        sender.sendMessage("Pushing world $worldName to registry...")

        // If the plugin instance or its client is null, the upload is skipped with no message and
        // the command still returns true.
        ConfigRegistryPlugin.instance?.minioClient?.let { minioClient ->
            outFile.inputStream().use { stream ->
                minioClient.putObject(
                    PutObjectArgs.builder()
                        .bucket("worlds")
                        .`object`("$outName.zip")
                        .contentType("application/zip")
                        .stream(stream, outFile.length(), -1)
                        .build()
                )
            }
        }

        return true
    }
}
