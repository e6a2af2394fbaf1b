/*
 * Checks that hex colour strings map to a dye colour and its banner material, and that a non-hex
 * digit throws.
 */
package ad.julian.configregistry.mccommon.mccommons

import org.bukkit.DyeColor
import org.bukkit.Material
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ColorHelperTest {
    @Test
    fun `a hex colour gives the nearest dye and its banner`() {
        assertEquals(DyeColor.RED, hexToNearestDyeColor("#B02E26"))
        assertEquals(Material.RED_BANNER, hexToNearestBanner("#B02E26"))
        // #000000 matches no dye value exactly, yet it still yields BLACK.
        assertEquals(DyeColor.BLACK, hexToNearestDyeColor("#000000"))
    }

    @Test
    fun `a malformed hex throws`() {
        assertThrows<NumberFormatException> { hexToNearestDyeColor("#GG0000") }
    }
}
