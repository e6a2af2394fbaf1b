/*
 * Reads and writes string values in Bukkit persistent data, keyed under the plugin stored in
 * MCCommons. The holder and item overloads unwrap down to the container overload.
 * MCCommons.setPlugin must be called first, or the !! throws.
 */
package ad.julian.configregistry.mccommon.mccommons

import org.bukkit.NamespacedKey
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.persistence.PersistentDataHolder
import org.bukkit.persistence.PersistentDataType

object PersistentDataContainerHelper {
    fun get(container: PersistentDataContainer, k: String): String? {
        // The key's namespace comes from the plugin, so a lookup only finds values written under
        // that same plugin.
        return container.get(NamespacedKey(MCCommons.getPlugin()!!, k), PersistentDataType.STRING)
    }

    @JvmStatic
    fun get(container: PersistentDataHolder, k: String): String? {
        return get(container.persistentDataContainer, k)
    }

    @JvmStatic
    fun get(itemStack: ItemStack, k: String): String? {
        // An ItemStack's itemMeta is itself a persistent data holder, so this call goes through
        // the holder overload.
        return get(itemStack.itemMeta, k)
    }

    fun set(container: PersistentDataContainer, k: String, v: String) {
        return container.set(NamespacedKey(MCCommons.getPlugin()!!, k), PersistentDataType.STRING, v)
    }

    @JvmStatic
    fun set(container: PersistentDataHolder, k: String, v: String) {
        return set(container.persistentDataContainer, k, v)
    }
}
