// Stand-in for Minecraft's net.minecraft.util.LightCoordsUtil (plain replacement, see README).
package net.minecraft.util;

/** Packed light: block light in bits 4-7, sky light in bits 20-23. */
public final class LightCoordsUtil {
    /** The same light with the block light raised to at least the emission. */
    public static int lightCoordsWithEmission(int lightCoords, int emission) {
        int block = Math.max((lightCoords >> 4) & 15, emission);
        return (lightCoords & ~0xFFFF) | block << 4;
    }
}
