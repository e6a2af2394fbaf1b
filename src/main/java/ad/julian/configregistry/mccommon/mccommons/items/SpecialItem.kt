package ad.julian.configregistry.mccommon.mccommons.items

import dev.triumphteam.gui.builder.item.ItemBuilder
import ad.julian.configregistry.mccommon.mccommons.PersistentDataContainerHelper
import java.util.function.Consumer
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.ItemStack

/**
 * Abstract class for creating special items. This class allows you to create items that have special properties that are stored in the item's PersistentDataContainer.
 */
abstract class SpecialItem(val id: String) : Listener {
    /**
     * The ItemBuilder that is registered for this item.
     * It should not have any unique properties as that can have it not be identified e.g. UUIDs, dates, etc.
     */
    protected abstract fun getItem(): ItemBuilder

    /**
     * Handle the interaction event. This is where the item's behavior will be defined.
     */
    abstract fun onInteract(event: PlayerInteractEvent)

    /**
     * Create the item and add the id to the PersistentDataContainer.
     */
    @JvmOverloads
    fun create(consumer: Consumer<ItemBuilder>? = null): ItemStack {
        // The consumer runs on the builder before build, and the id tag is written afterwards, so
        // the consumer cannot overwrite it.
        val builder = getItem()

        consumer?.accept(builder)

        val item = builder.build()

        val meta = item.itemMeta

        // With no meta, the item is returned untagged and shouldHandle will never match it.
        if (meta != null) {
            PersistentDataContainerHelper.set(meta, "specialItem", id)
            // Bukkit hands out a copy of the meta, so it must be set back for the tag to stick.
            item.itemMeta = meta
        }

        return item
    }

    /**
     * Check if the item should be handled by this SpecialItem. This is done by checking the id in the PersistentDataContainer.
     */
    fun shouldHandle(itemStack: ItemStack?): Boolean {
        if (itemStack == null) return false

        val itemMeta = itemStack.itemMeta ?: return false

        // Items lacking the tag give no match here.
        return id == PersistentDataContainerHelper.get(itemMeta, "specialItem")
    }
}
