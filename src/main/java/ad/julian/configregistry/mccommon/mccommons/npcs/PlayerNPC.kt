/*
 * Shows a player-shaped NPC to chosen viewers only through ProtocolLib packets, with no
 * server-side entity behind it. Chained setters set the name, skin, location, display name and
 * interaction callback, and skin() fetches a textures property from a session server. spawn sends
 * a player-info add, then a spawn packet, then rotation packets, all using the same id and uuid.
 * remove reverses this with an info remove and a destroy. Every packet method needs
 * registry.protocolManager to be non-null.
 */
package ad.julian.configregistry.mccommon.mccommons.npcs

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.serialization.kotlinx.json.json
import com.comphenix.protocol.PacketType
import com.comphenix.protocol.wrappers.EnumWrappers
import com.comphenix.protocol.wrappers.PlayerInfoData
import com.comphenix.protocol.wrappers.WrappedChatComponent
import com.comphenix.protocol.wrappers.WrappedGameProfile
import com.comphenix.protocol.wrappers.WrappedSignedProperty
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import java.util.UUID

/**
 * id is the entity id written into every spawn, rotate and destroy packet; the default onInteract
 * does nothing.
 */
class PlayerNPC(
    var registry: PlayerNPCRegistry,
    var id: Int,
    var name: String = "",
    var onInteract: (Player, EnumWrappers.EntityUseAction) -> Unit = { _, _ -> },
) {
    // Instance
    var location: Location = Location(null, 0.0, 0.0, 0.0)
    // When skin is null, spawn adds no textures property to the profile.
    var skin: Property? = null
    var displayName: WrappedChatComponent? = null
    // uuid is random per instance but fixed for its lifetime, so remove targets the same list
    // entry that spawn added.
    val uuid: UUID = UUID.randomUUID()

    @Serializable
    data class ProfileResponse(
        val id: String,
        val name: String,
        val properties: List<Property>,
    )

    @Serializable
    data class Property(val name: String, val value: String, val signature: String? = null)

    // runBlocking holds the calling thread until the HTTP reply arrives. Each call builds its own
    // client and closes it in finally, and any exception is printed and turned into null.
    fun getMinecraftProfile(uuid: String): Property? = runBlocking {
        val client = HttpClient(CIO) {
            install(ContentNegotiation) {
                // The session server's reply carries more fields than ProfileResponse declares.
                json(Json { ignoreUnknownKeys = true })
            }
        }

        try {
            // The system property mccommons.sessionServer points the lookup at another session server.
            val sessionServer = System.getProperty("mccommons.sessionServer", "https://sessionserver.mojang.com")
            val response = client.get("$sessionServer/session/minecraft/profile/${uuid}?unsigned=false")
            val profile: ProfileResponse = response.body()
            // The result is also null when the profile has no property named "textures".
            profile.properties.find { it.name == "textures" }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            client.close()
        }
    }

    fun spawn(viewer: Player) {
        val gameProfile = WrappedGameProfile(uuid, name)
        skin?.let {
            gameProfile.properties.put("textures", WrappedSignedProperty(it.name, it.value, it.signature))
        }

        // The `!!` throws NullPointerException if the registry has no protocol manager yet.
        val protocolManager = registry.protocolManager!!
        // add player list packet
        val addPlayerPacket = protocolManager.createPacket(PacketType.Play.Server.PLAYER_INFO)
        addPlayerPacket.playerInfoActions.write(0, mutableSetOf(EnumWrappers.PlayerInfoAction.ADD_PLAYER))
        // The entry gives a latency of 1, survival mode, and the display name, falling back to the
        // plain name.
        addPlayerPacket.playerInfoDataLists.write(
            1,
            mutableListOf(
                PlayerInfoData(
                    gameProfile,
                    1,
                    EnumWrappers.NativeGameMode.SURVIVAL,
                    displayName ?: WrappedChatComponent.fromText(name),
                )
            ),
        )
        // The info packet goes first so the client already knows this profile, with its name and
        // skin, when an entity with the same UUID spawns.
        protocolManager.sendServerPacket(viewer, addPlayerPacket)

        // spawn packet
        val spawnPacket = protocolManager.createPacket(PacketType.Play.Server.SPAWN_ENTITY, true)
        // writeDefaults fills every field not written below, so the packet never goes out with
        // empty fields.
        spawnPacket.modifier.writeDefaults()
        spawnPacket.integers.write(0, id)
        spawnPacket.uuiDs.write(0, gameProfile.uuid)
        spawnPacket.entityTypeModifier.write(0, EntityType.PLAYER)
        spawnPacket.doubles.write(0, location.x).write(1, location.y)
        spawnPacket.doubles.write(2, location.z)
        // Degrees become 1/256 turns. For example, yaw 90 gives 64, and yaw 180 gives 128, which
        // toByte wraps to -128, the same direction.
        spawnPacket.bytes.write(0, (location.yaw * 256.0f / 360.0f).toInt().toByte())
            .write(1, (location.pitch * 256.0f / 360.0f).toInt().toByte())
        protocolManager.sendServerPacket(viewer, spawnPacket)

        // rotate packets
        rotate(viewer, location.yaw, location.pitch)
    }

    // Sends head rotation and look packets; angles are converted from degrees to 1/256 turns
    fun rotate(viewer: Player, lyaw: Float, lpitch: Float) {
        val protocolManager = registry.protocolManager!!
        // toInt truncates toward zero. For example, 45.9 degrees gives 32.64, which becomes 32.
        val yaw = (lyaw * 256.0f / 360.0f).toInt().toByte()
        val pitch = (lpitch * 256.0f / 360.0f).toInt().toByte()

        // head rotation packet
        val headPacket = protocolManager.createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION)
        // Head rotation carries only yaw. The look packet below turns the body and sets pitch.
        headPacket.integers.write(0, id)
        headPacket.bytes.write(0, yaw)
        protocolManager.sendServerPacket(viewer, headPacket)

        // look packet
        val rotation = protocolManager.createPacket(PacketType.Play.Server.ENTITY_LOOK)
        rotation.integers.write(0, id)
        rotation.bytes.write(0, yaw).write(1, pitch)
        rotation.booleans.write(0, true)  // Set on ground
        protocolManager.sendServerPacket(viewer, rotation)
    }

    // These setters only store values and return this for chaining. Viewers who already saw a
    // spawn see no change until spawn runs again.
    fun name(name: String): PlayerNPC {
        this.name = name
        return this
    }

    fun skin(uuid: String): PlayerNPC {
        // This makes a blocking network call, and the skin becomes null if the lookup fails.
        this.skin = getMinecraftProfile(uuid)
        return this
    }

    fun onInteract(action: (Player, EnumWrappers.EntityUseAction) -> Unit): PlayerNPC {
        this.onInteract = action
        return this
    }

    fun location(location: Location): PlayerNPC {
        this.location = location
        return this
    }

    fun displayName(displayName: String): PlayerNPC {
        this.displayName = WrappedChatComponent.fromText(displayName)
        return this
    }

    fun displayName(displayName: WrappedChatComponent): PlayerNPC {
        this.displayName = displayName
        return this
    }

    fun displayName(displayName: TextComponent): PlayerNPC {
        // The Adventure component is serialized to JSON and then wrapped, so its formatting
        // carries over.
        this.displayName = WrappedChatComponent.fromJson(GsonComponentSerializer.gson().serialize(displayName))
        return this
    }

    // No viewer list is kept, so callers must pass each viewer that was sent spawn.
    fun remove(viewer: Player) {
        val protocolManager = registry.protocolManager!!
        // remove player list packet
        val removePlayerPacket = protocolManager.createPacket(PacketType.Play.Server.PLAYER_INFO_REMOVE)
        removePlayerPacket.uuidLists.write(0, listOf(uuid))
        protocolManager.sendServerPacket(viewer, removePlayerPacket)

        // remove entity packet
        val destroyPacket = protocolManager.createPacket(PacketType.Play.Server.ENTITY_DESTROY)
        // The destroy packet uses the same id that spawn wrote, so it removes that entity.
        destroyPacket.intLists.write(0, listOf(id))
        protocolManager.sendServerPacket(viewer, destroyPacket)
    }
}
