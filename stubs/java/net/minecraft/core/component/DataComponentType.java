// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (plain replacement, see README).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

/** A kind of data an item stack can carry, saved under its name with its codec. */
public record DataComponentType<T>(String name, Codec<T> codec) {}
