// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedDataType (plain replacement, see README).
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

/** Names a saved data file and says how to make, write and read its data. */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, DataFixTypes dataFixType) {}
