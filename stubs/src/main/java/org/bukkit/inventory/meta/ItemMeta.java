// Stand-in for the Paper API.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    ItemMeta clone();
}
