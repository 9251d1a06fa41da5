// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (plain replacement, see README).
package net.minecraft.resources;

/** Names an entry of a registry. */
public record ResourceKey<T>(Identifier location) {
    @Override public String toString() { return "ResourceKey[" + location + "]"; }
}
