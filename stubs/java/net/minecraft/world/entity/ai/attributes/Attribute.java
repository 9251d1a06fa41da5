// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (plain replacement, see README).
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id, double defaultValue) {}
