/*
 * Round-trips a folder through zipDirectory and unzip, checks that unzip skips an entry escaping
 * its output folder, and copies then deletes a world folder, each test in a fresh JUnit temporary
 * folder.
 */
package ad.julian.configregistry.mccommon.mccommons

import ad.julian.configregistry.mccommon.mccommons.helper.unzip
import ad.julian.configregistry.mccommon.mccommons.helper.zipDirectory
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FileHelperTest {
    @TempDir
    lateinit var dir: File

    /**
     * Creates missing parent folders first, so nested paths like world/region/r.0.0.mca can be
     * written directly.
     */
    private fun write(path: String, text: String) = File(dir, path).apply { parentFile.mkdirs(); writeText(text) }

    @Test
    fun `zipDirectory then unzip gives back the files under their relative paths`() {
        write("world/region/r.0.0.mca", "region")
        write("world/level.dat", "level")
        // Nothing creates tmp beforehand, so zipDirectory must make the parent of its output.
        zipDirectory(File(dir, "world"), File(dir, "tmp/world.zip"))
        unzip(File(dir, "tmp/world.zip"), File(dir, "out"))
        // Entries are relative to the zipped folder, so world/ itself is not part of the paths.
        assertEquals("region", File(dir, "out/region/r.0.0.mca").readText())
        assertEquals("level", File(dir, "out/level.dat").readText())
    }

    @Test
    fun `unzip skips an entry that would land outside the output folder`() {
        // Extracted as given, the first entry would land at dir/evil.txt; unzip must skip it and
        // still extract the next entry.
        ZipOutputStream(File(dir, "evil.zip").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("../evil.txt"))
            zip.write(1)
            zip.putNextEntry(ZipEntry("ok.txt"))
            zip.write(2)
        }
        unzip(File(dir, "evil.zip"), File(dir, "out"))
        assertFalse(File(dir, "evil.txt").exists())
        assertTrue(File(dir, "out/ok.txt").exists())
    }

    @Test
    fun `copyWorld copies a folder tree and deleteWorld removes it`() {
        write("lobby/data/raids.dat", "raids")
        copyWorld(File(dir, "lobby").toPath(), File(dir, "copy").toPath())
        assertEquals("raids", File(dir, "copy/data/raids.dat").readText())
        deleteWorld(File(dir, "copy").toPath())
        assertFalse(File(dir, "copy").exists())
    }
}
