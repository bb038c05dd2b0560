/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an RGB colour, as used for a
 * display entity's glow.
 */
package org.bukkit;

/** An opaque RGB colour. */
public final class Color {

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    /** The colour 0xRRGGBB; anything above 0xFFFFFF or below 0 is refused. */
    public static Color fromRGB(int rgb) {
        if ((rgb & ~0xFFFFFF) != 0) {
            throw new IllegalArgumentException("Extraneous data in: " + Integer.toHexString(rgb));
        }
        return new Color(rgb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color other && other.rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return String.format("#%06X", rgb);
    }
}
