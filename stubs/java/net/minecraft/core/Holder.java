// Stand-in for Minecraft's net.minecraft.core.Holder (plain replacement, see README).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A value, with the registry key it was registered under (null for a direct holder). */
public record Holder<T>(ResourceKey<T> key, T value) {
    public static <T> Holder<T> direct(T value) { return new Holder<>(null, value); }

    public boolean is(ResourceKey<T> other) { return other.equals(key); }
}
