// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder (plain replacement, see README).
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

/** A square border around 0,0. */
public class WorldBorder {
    private final double half = 29_999_984;

    public boolean isWithinBounds(AABB box) {
        return box.minX() >= -half && box.maxX() <= half && box.minZ() >= -half && box.maxZ() <= half;
    }
}
