// Stand-in for Minecraft's net.minecraft.world.phys.AABB (plain replacement, see README).
package net.minecraft.world.phys;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {}
