/*
 * Hands out entity ids for PlayerNPC objects and keeps each NPC in a map under its id. After
 * onCreate, a ProtocolLib listener watches client USE_ENTITY packets and forwards those aimed at a
 * known id to that NPC's onInteract callback with the player and the action. onCreate must run
 * before any clicks are delivered.
 */
package ad.julian.configregistry.mccommon.mccommons.npcs

import com.comphenix.protocol.PacketType
import com.comphenix.protocol.ProtocolLibrary
import com.comphenix.protocol.ProtocolManager
import com.comphenix.protocol.events.PacketAdapter
import com.comphenix.protocol.events.PacketEvent
import com.comphenix.protocol.wrappers.EnumWrappers
import org.bukkit.event.Listener
import org.bukkit.plugin.Plugin
import java.util.concurrent.ConcurrentHashMap

class PlayerNPCRegistry(var plugin: Plugin) : Listener {
    /**
     * Each createNPC takes the current value and then increments it, so the first NPC gets 100000
     * and the second 100001.
     */
    private var id: Int = 100000

    // Written by createNPC and read by the packet listener on the network thread.
    val npcs: MutableMap<Int, PlayerNPC> = ConcurrentHashMap()

    /**
     * Stays null until onCreate runs.
     */
    var protocolManager: ProtocolManager? = null

    fun onCreate() {
        protocolManager = ProtocolLibrary.getProtocolManager()
        protocolManager?.addPacketListener(
            object : PacketAdapter(plugin, PacketType.Play.Client.USE_ENTITY) {
                override fun onPacketReceiving(event: PacketEvent) {
                    val packet = event.packet

                    val entityId = packet.integers.read(0)

                    // Packets for entities that are not registered NPCs return early and are left
                    // alone.
                    if (!npcs.containsKey(entityId)) return

                    val action = packet.enumEntityUseActions.read(0).action

                    // Attacks always pass, but other actions pass only for the main hand, so a
                    // right-click reported for both hands reaches the callback once.
                    if (action != EnumWrappers.EntityUseAction.ATTACK &&
                        packet.enumEntityUseActions.read(0).hand != EnumWrappers.Hand.MAIN_HAND
                    ) return

                    npcs[entityId]?.onInteract?.invoke(event.player, action)
                }
            }
        )
    }

    fun createNPC(): PlayerNPC {
        val npc = PlayerNPC(this, id)
        npcs[id] = npc
        id++
        return npc
    }
}
