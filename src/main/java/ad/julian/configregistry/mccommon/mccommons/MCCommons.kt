/*
 * Holds one process-wide plugin reference, which PersistentDataContainerHelper needs set before it
 * builds keys.
 */
package ad.julian.configregistry.mccommon.mccommons

import org.bukkit.plugin.java.JavaPlugin

object MCCommons {
    private var plugin: JavaPlugin? = null

    fun getPlugin(): JavaPlugin? {
        return plugin
    }

    fun setPlugin(plugin: JavaPlugin?) {
        MCCommons.plugin = plugin
    }
}
