/*
 * Maps a hex colour string to the dye colour nearest by straight-line RGB distance, then maps that
 * dye to its banner material.
 */
package ad.julian.configregistry.mccommon.mccommons

import org.bukkit.DyeColor
import org.bukkit.Material
import java.awt.Color
import kotlin.math.pow
import kotlin.math.sqrt

val dyeToBanner = mapOf(
    DyeColor.WHITE to Material.WHITE_BANNER,
    DyeColor.ORANGE to Material.ORANGE_BANNER,
    DyeColor.MAGENTA to Material.MAGENTA_BANNER,
    DyeColor.LIGHT_BLUE to Material.LIGHT_BLUE_BANNER,
    DyeColor.YELLOW to Material.YELLOW_BANNER,
    DyeColor.LIME to Material.LIME_BANNER,
    DyeColor.PINK to Material.PINK_BANNER,
    DyeColor.GRAY to Material.GRAY_BANNER,
    DyeColor.LIGHT_GRAY to Material.LIGHT_GRAY_BANNER,
    DyeColor.CYAN to Material.CYAN_BANNER,
    DyeColor.PURPLE to Material.PURPLE_BANNER,
    DyeColor.BLUE to Material.BLUE_BANNER,
    DyeColor.BROWN to Material.BROWN_BANNER,
    DyeColor.GREEN to Material.GREEN_BANNER,
    DyeColor.RED to Material.RED_BANNER,
    DyeColor.BLACK to Material.BLACK_BANNER
)

/**
 * Color.decode accepts forms like "#FF0000" or "0xFF0000" and throws NumberFormatException
 * otherwise. On ties, minByOrNull keeps the first dye in enum order.
 */
fun hexToNearestDyeColor(hex: String): DyeColor {
    val color = Color.decode(hex)
    return DyeColor.entries.minByOrNull { dye ->
        val dyeColor = Color(dye.color.red, dye.color.green, dye.color.blue)
        distance(color, dyeColor)
    } ?: DyeColor.WHITE
}

fun hexToNearestBanner(hex: String): Material {
    // The WHITE_BANNER fallback only applies to a dye missing from dyeToBanner.
    return dyeToBanner[hexToNearestDyeColor(hex)] ?: Material.WHITE_BANNER
}

// Simple RGB distance
fun distance(c1: Color, c2: Color): Double {
    val r = (c1.red - c2.red).toDouble()
    val g = (c1.green - c2.green).toDouble()
    val b = (c1.blue - c2.blue).toDouble()
    // For example, #FF0000 against white (255,255,255) gives sqrt(0 + 255² + 255²) ≈ 360.6.
    return sqrt(r.pow(2) + g.pow(2) + b.pow(2))
}
