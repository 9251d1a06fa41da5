// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (plain replacement, see README).
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BannerPatterns;

/** The game's registries; the host hands out BUILTIN. */
public final class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    private RegistryAccess() {}

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        if (key.equals(Registries.BANNER_PATTERN)) return (Registry<T>) BannerPatterns.REGISTRY;
        throw new IllegalStateException("Missing registry: " + key);
    }
}
