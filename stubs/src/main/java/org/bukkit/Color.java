// Stand-in for the Paper API.
package org.bukkit;

public final class Color {
    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    /**
     * Masks high bits, where Bukkit throws.
     */
    public static Color fromRGB(int rgb) { return new Color(rgb & 0xFFFFFF); }

    public int getRed() { return rgb >> 16 & 0xFF; }

    public int getGreen() { return rgb >> 8 & 0xFF; }

    public int getBlue() { return rgb & 0xFF; }
}
