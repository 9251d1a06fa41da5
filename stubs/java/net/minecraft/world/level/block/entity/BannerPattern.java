// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPattern (plain replacement, see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.Identifier;

/** A banner motif, known by the id of its texture. */
public record BannerPattern(Identifier assetId) {}
