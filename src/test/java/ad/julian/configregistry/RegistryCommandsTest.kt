/*
 * Drives the plug-in's world commands through a TestServer, checking printed replies, the zips in
 * the registry folder behind the bucket, and world folders in the working directory. The first
 * class shares one server started once before its tests, so files such as world/level.dat carry
 * over between tests and each test prepares what it reads. The second class starts its own server
 * with no registry URL to check what onLoad writes.
 */
package ad.julian.configregistry

import ad.julian.configregistry.api.WorldFromRegistry
import io.minio.errors.ErrorResponseException
import java.io.File
import java.util.zip.ZipFile
import org.bukkit.Bukkit
import org.bukkit.WorldCreator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.yaml.snakeyaml.Yaml

class RegistryCommandsTest {
    companion object {
        lateinit var test: TestServer

        @JvmStatic
        @BeforeAll
        fun start() {
            // uid.dat exists before start, so a push zips it, while the pull test checks that the
            // loaded copy lacks it.
            File("world/uid.dat").apply { parentFile.mkdirs(); writeText("uid") }
            // The extra YAML adds the spawn section read by the getLocation test.
            test = TestServer("plugins", Registry.url, "spawn: {world: lobby, x: 1.5, y: 64, z: -3, yaw: 90, pitch: 10}\n")
        }

        /**
         * Entry names of an uploaded world, read straight from the folder that backs the bucket.
         */
        fun entries(name: String) = ZipFile("registry/worlds/$name.zip").use { zip -> zip.entries().toList().map { it.name }.toSet() }

        fun assertPrinted(printed: String, vararg texts: String) = texts.forEach { assertTrue(it in printed, printed) }
    }

    @Test
    fun `wpush saves the world and uploads its files`() {
        // The stale content means the check below proves wpush saved the world before zipping it.
        File("world/level.dat").writeText("stale")
        assertPrinted(test.type("/wpush world pushed"), "Pushing world world to registry")
        // Entry paths are relative to the world folder, and the zip is named after the second
        // argument, not after the world.
        assertEquals(setOf("level.dat", "uid.dat"), entries("pushed"))
        val level = ZipFile("registry/worlds/pushed.zip").use { zip -> zip.getInputStream(zip.getEntry("level.dat")).reader().readText() }
        assertTrue(level.startsWith("name: world"), level)
    }

    @Test
    fun `wpull downloads and loads a world, tpw and winfo reach it, stop removes a throwaway one`() {
        test.type("/wpush world pulled")
        val reply = test.type("/wpull pulled true")
        // Captures the loaded world's name from the clickable teleport line: loaded_pulled_ plus a
        // number.
        val name = Regex("TELEPORT \\{click: /tpw (loaded_pulled_\\d+)}").find(reply)!!.groupValues[1]
        assertTrue(File(name, "level.dat").exists())
        assertFalse(File(name, "uid.dat").exists())
        assertFalse("Usage" in reply || "/wpull" in reply, reply)

        test.type("/tpw $name")
        assertEquals(name, test.server.player.world.name)
        assertPrinted(test.type("/winfo"), "Registry name: $name")

        // Pulled with false; after stop this copy stays, while the one pulled with true is gone.
        val kept = Regex("(loaded_pulled_\\d+) loaded").find(test.type("/wpull pulled false"))!!.groupValues[1]
        test.server.stop()
        assertFalse(File(name).exists())
        assertTrue(File(kept).exists())
    }

    @Test
    fun `wsave saves the world and uploads it`() {
        // Only a save made by wsave can bring level.dat back before the upload.
        File("world/level.dat").delete()
        assertPrinted(test.type("/wsave world"), "World world saved to registry")
        assertTrue(File("world/level.dat").exists())
        assertTrue("level.dat" in entries("world"))
    }

    @Test
    fun `wfolderload loads a copy of the folder under the new name`() {
        File("template/data/raids.dat").apply { parentFile.mkdirs(); writeText("raids") }
        assertPrinted(test.type("/wfolderload template arena"), "World arena loaded from folder template")
        assertEquals("raids", File(Bukkit.getWorld("arena")!!.worldFolder, "data/raids.dat").readText())
    }

    @Test
    fun `getLocation reads a config section in its own world`() {
        val registryWorld = WorldFromRegistry("lobby", false)
        // getLocation puts the point in the world named by worldName, so that world is created
        // first.
        val world = Bukkit.createWorld(WorldCreator(registryWorld.worldName))
        val config = ConfigRegistryPlugin.instance!!.config
        // The spawn values 1.5, 64, -3, 90 and 10 come back as doubles for x, y and z and as
        // floats for yaw and pitch.
        val location = registryWorld.getLocation(config, "spawn")!!
        assertEquals(listOf(world, 1.5, 64.0, -3.0, 90f, 10f),
            listOf(location.world, location.x, location.y, location.z, location.yaw, location.pitch))
        assertNull(registryWorld.getLocation(config, "minio"))
    }

    @Test
    fun `refusals say why`() {
        assertPrinted(test.type("/wpull ../x"), "An internal error occurred")
        assertPrinted(test.type("/wpush world ../x"), "Invalid output name ../x", "/wpush [world] [name]")
        assertPrinted(test.type("/wsave"), "Please provide a world name", "/wsave <world>")
        assertPrinted(test.type("/wsave nowhere"), "World nowhere not found")
        assertPrinted(test.type("/tpw"), "Please provide a world name", "/tpw <world>")
        assertPrinted(test.type("/tpw nowhere"), "World nowhere not found")
        assertPrinted(test.type("/wfolderload"), "Please provide a folder name")
        assertFalse(File("x.zip").exists() || File("../x.zip").exists())
        // A failed download leaves the instance free to load again.
        val missing = WorldFromRegistry("missing", false)
        // No object named missing exists, so the client's error propagates out of load.
        assertThrows<ErrorResponseException> { missing.load() }
        assertFalse(missing.isDownloading)
    }
}

class NoRegistryConfigTest {
    @Test
    fun `with no minio url onLoad says so and writes config yml with the three empty keys`() {
        val test = TestServer("plugins-without-config", null)
        assertTrue("[ConfigRegistry] No minio config found" in test.printed(), test.printed())
        val config = Yaml().load<Map<String, Any>>(File("plugins-without-config/ConfigRegistry/config.yml").readText())
        // The whole file is the minio map with three empty strings.
        assertEquals(mapOf("minio" to mapOf("url" to "", "accessKey" to "", "secretKey" to "")), config)
        // With no client there is nothing to download, and the instance is not left downloading.
        assertFalse(WorldFromRegistry("lobby", false).load().isDownloading)
    }
}
