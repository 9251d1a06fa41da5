// Stand-in for Minecraft's net.minecraft.core.registries.Registries (plain replacement, see README).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BannerPattern;

/** Keys of the registries the mod looks up. */
public final class Registries {
    public static final ResourceKey<Registry<BannerPattern>> BANNER_PATTERN =
            new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "banner_pattern"));

    private Registries() {}
}
