/*
 * Recursively copies and deletes world directories using NIO file walks.
 */
package ad.julian.configregistry.mccommon.mccommons

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.Comparator

fun copyWorld(originalWorld: Path, newWorld: Path) {
    // Files.walk yields each directory before its contents, so target folders exist before files
    // are copied into them. Existing files are overwritten.
    Files.walk(originalWorld).use { paths ->
        paths.forEach { source ->
            val destination: Path = newWorld.resolve(originalWorld.relativize(source))
            if (Files.isDirectory(source)) {
                Files.createDirectories(destination)
            } else {
                Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING)
            }
        }
    }
}

fun deleteWorld(world: Path) {
    if (Files.exists(world)) {
        Files.walk(world).use { paths ->
            paths.sorted(Comparator.reverseOrder())
                .forEach { path ->
                    Files.delete(path)
                }
        }
    }
}
