/*
 * Turns a right-click into a launch of a projectile of projectileType, tagging the projectile's
 * persistent data with this item's id under "specialItem" so later events can be matched back to
 * it. onInteract cancels the event, optionally removes one item from the held stack, then passes
 * the typed projectile to onLaunch. shouldHandle(projectile) checks the projectile's type, its
 * shooter for arrows, and the stored id; onHit and onExplode are the hooks for those events.
 */
package ad.julian.configregistry.mccommon.mccommons.items

import ad.julian.configregistry.mccommon.mccommons.PersistentDataContainerHelper
import org.bukkit.entity.Arrow
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.event.block.Action
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.EquipmentSlot

abstract class SpecialThrowableItem<T : Projectile>(
    id: String,
    var projectileType: Class<T>,
    var consumeOnUse: Boolean
) : SpecialItem(id) {

    override fun onInteract(event: PlayerInteractEvent) {
        // Off-hand events return here, so a click that fires for both hands launches only once.
        if (event.hand != EquipmentSlot.HAND) return
        if (event.item == null) return
        if (event.action != Action.RIGHT_CLICK_AIR && event.action != Action.RIGHT_CLICK_BLOCK) return

        val projectile = event.player.launchProjectile(projectileType)
        // This tag is the value shouldHandle(projectile) later compares against id.
        PersistentDataContainerHelper.set(projectile, "specialItem", id)

        event.isCancelled = true

        if (consumeOnUse) {
            // The held stack shrinks in place, e.g. an amount of 3 becomes 2.
            event.item!!.amount -= 1
        }

        onLaunch(event, projectile)
    }

    open fun onExplode(event: EntityExplodeEvent) {

    }

    /**
     * This is called after the projectile has been launched.
     *
     * @param event The event that is calling the onLaunch.
     * @param projectile The projectile that has been launched.
     */
    abstract fun onLaunch(event: PlayerInteractEvent, projectile: T)

    abstract fun onHit(event: ProjectileHitEvent)

    fun shouldHandle(projectile: Projectile?): Boolean {
        if (projectile == null) return false

        // A projectile of another class is rejected even if it carries a matching tag.
        if (!projectileType.isInstance(projectile)) return false

        // Arrows count only when a Player shot them; an arrow with no shooter or a non-player
        // shooter is refused.
        if (projectile is Arrow) {
            if (projectile.shooter == null) return false

            if (projectile.shooter !is Player) return false
        }

        return id == PersistentDataContainerHelper.get(projectile, "specialItem")
    }
}
