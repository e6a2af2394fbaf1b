/*
 * Exercises the bundled helper library on the test server: persistent data tags, special and
 * throwable items, sidebar scoreboards, circle particles and NPC skins. One TestServer with no
 * registry URL is started before all tests, and only its player is kept, so tags set on that
 * player persist across tests. The tag helpers depend on the plug-in held by MCCommons, which one
 * test clears and then restores.
 */
package ad.julian.configregistry.mccommon.mccommons

import ad.julian.configregistry.ConfigRegistryPlugin
import ad.julian.configregistry.TestServer
import ad.julian.configregistry.mccommon.mccommons.items.SpecialItem
import ad.julian.configregistry.mccommon.mccommons.items.SpecialThrowableItem
import ad.julian.configregistry.mccommon.mccommons.npcs.PlayerNPC
import ad.julian.configregistry.mccommon.mccommons.npcs.PlayerNPCRegistry
import ad.julian.configregistry.mccommon.mccommons.scoreboards.SimpleScoreboard
import dev.triumphteam.gui.builder.item.ItemBuilder
import java.io.File
import kotlin.math.hypot
import net.kyori.adventure.text.Component
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.entity.Arrow
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import stubs.server.StubArrow
import stubs.server.StubPlayer
import stubs.server.StubWorld
import stubs.session.SessionServer

class MCCommonsTest {
    companion object {
        lateinit var player: StubPlayer

        @JvmStatic
        @BeforeAll
        fun start() {
            player = TestServer("plugins-library", null).server.player
        }
    }

    class Wand(id: String) : SpecialItem(id) {
        override fun getItem(): ItemBuilder = ItemBuilder.from(Material.STICK)

        override fun onInteract(event: PlayerInteractEvent) {}
    }

    /**
     * Keeps the projectile its launch hook receives, so the test can inspect it.
     */
    class Grenade : SpecialThrowableItem<Arrow>("grenade", Arrow::class.java, true) {
        var launched: Arrow? = null

        override fun getItem(): ItemBuilder = ItemBuilder.from(Material.SNOWBALL)

        override fun onLaunch(event: PlayerInteractEvent, projectile: Arrow) {
            launched = projectile
        }

        override fun onHit(event: ProjectileHitEvent) {}
    }

    @Test
    fun `tags are set and read on an item meta and an entity, and need the plugin`() {
        // itemMeta is a copy, so the tag lives on this meta object only, not on a stack.
        val meta = ItemStack(Material.STICK).itemMeta
        PersistentDataContainerHelper.set(meta, "team", "red")
        PersistentDataContainerHelper.set(player, "team", "blue")
        assertEquals("red", PersistentDataContainerHelper.get(meta, "team"))
        assertEquals("blue", PersistentDataContainerHelper.get(player, "team"))

        // With no plug-in, reading a tag throws NullPointerException; finally restores it so later
        // tests keep working.
        MCCommons.setPlugin(null)
        try {
            assertThrows<NullPointerException> { PersistentDataContainerHelper.get(player, "team") }
        } finally {
            MCCommons.setPlugin(ConfigRegistryPlugin.instance)
        }
    }

    @Test
    fun `a special item is tagged with its id and only it is handled`() {
        val item = Wand("wand").create()
        assertEquals("wand", PersistentDataContainerHelper.get(item, "specialItem"))
        assertTrue(Wand("wand").shouldHandle(item))
        assertFalse(Wand("other").shouldHandle(item))
        // An untagged stick and null are refused too, not only a wrong id.
        assertFalse(Wand("wand").shouldHandle(ItemStack(Material.STICK)))
        assertFalse(Wand("wand").shouldHandle(null))
    }

    @Test
    fun `a main-hand right click launches a tagged projectile and takes one from the stack`() {
        val grenade = Grenade()
        // Three in the stack, so the one used on launch leaves two.
        val stack = grenade.create().apply { amount = 3 }
        // An off-hand right click and a main-hand left click must launch nothing and leave the
        // event uncancelled.
        val ignored = listOf(Action.RIGHT_CLICK_AIR to EquipmentSlot.OFF_HAND, Action.LEFT_CLICK_AIR to EquipmentSlot.HAND)
        for ((action, hand) in ignored) {
            val event = PlayerInteractEvent(player, action, stack, null, null, hand)
            grenade.onInteract(event)
            assertFalse(event.isCancelled)
        }
        assertNull(grenade.launched)

        val event = PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, stack, null, null, EquipmentSlot.HAND)
        grenade.onInteract(event)
        val arrow = grenade.launched!!
        assertTrue(event.isCancelled)
        assertEquals(2, stack.amount)
        // The player is set as shooter and the arrow carries the grenade tag, so shouldHandle
        // accepts it.
        assertSame(player, arrow.shooter)
        assertTrue(grenade.shouldHandle(arrow))

        // A StubArrow made directly with the same tag is still refused, so the tag alone does not
        // decide.
        val stray = StubArrow(null, player.location).also { PersistentDataContainerHelper.set(it, "specialItem", "grenade") }
        assertFalse(grenade.shouldHandle(stray))
    }

    @Test
    fun `a scoreboard shows its lines on the sidebar, the first highest, and each apply replaces them`() {
        var kills = 3
        // create runs on each apply, so it reads kills afresh: 3 the first time and 4 the second.
        val board = object : SimpleScoreboard() {
            override fun create(player: Player) {
                addLine("Kills: $kills")
                addLine(Component.text("Map: arena"))
            }
        }
        board.apply(player)
        assertEquals(listOf("Kills: 3", "Map: arena"), player.sidebar())
        kills = 4
        board.apply(player)
        // Still two lines, so the earlier lines were replaced rather than added to.
        assertEquals(listOf("Kills: 4", "Map: arena"), player.sidebar())
    }

    @Test
    fun `circle particles lie on the circle around the location`() {
        val world = player.world as StubWorld
        // Four points on radius 2 around x 10, z 10, a quarter turn apart from angle 0, give x
        // values of 12, 10, 8 and 10: the first point is at (12, 64, 10), and there are three
        // distinct rounded x values.
        ParticleHelper.createCircleParticles(Location(world, 10.0, 64.0, 10.0), Particle.FLAME, 2.0, 4)
        assertEquals(4, world.particles.size)
        assertEquals(listOf(12.0, 64.0, 10.0), world.particles[0].location.let { listOf(it.x, it.y, it.z) })
        // Distance is measured in the x–z plane only, with a 1e-9 tolerance for floating-point
        // rounding.
        world.particles.forEach { assertEquals(2.0, hypot(it.location.x - 10, it.location.z - 10), 1e-9) }
        assertEquals(setOf(8.0, 10.0, 12.0), world.particles.map { Math.round(it.location.x).toDouble() }.toSet())
    }

    @Test
    fun `an NPC keeps the textures of a known profile, and NPCs are numbered from 100000`() {
        val profiles = File("profiles").apply { mkdirs() }
        // One profile file for id abc, whose textures property the session server returns.
        File(profiles, "abc.json").writeText(
            """{"id":"abc","name":"Steve","properties":[{"name":"textures","value":"dGV4","signature":"c2ln"}],"profileActions":[]}"""
        )
        val session = SessionServer.start(profiles, 0)
        // Points skin lookups at the local server, on the port it was given for 0.
        System.setProperty("mccommons.sessionServer", "http://127.0.0.1:${session.address.port}")
        try {
            val registry = PlayerNPCRegistry(ConfigRegistryPlugin.instance!!)
            val known = registry.createNPC().skin("abc")
            val unknown = registry.createNPC().skin("unknown")
            assertEquals(PlayerNPC.Property("textures", "dGV4", "c2ln"), known.skin)
            assertNull(unknown.skin)
            // Ids start at 100000 and rise by one per createNPC; npcs maps each id to its NPC.
            assertEquals(listOf(100000, 100001), listOf(known.id, unknown.id))
            assertSame(unknown, registry.npcs[100001])
        } finally {
            session.stop(0)
        }
    }
}
