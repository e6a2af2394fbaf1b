// Stand-in for a Paper server.
package stubs.server.inventory;

import java.util.List;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import stubs.server.StubDataContainer;

/** triumph-gui's ItemBuilder looks up this class beside the server's, with fields displayName and lore. */
public class CraftMetaItem implements ItemMeta {
    Object displayName;
    List<Object> lore;
    private StubDataContainer data = new StubDataContainer();

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
