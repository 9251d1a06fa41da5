// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPatterns (plain replacement, see README).
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the banner patterns the mod uses, and the registry that holds them. */
public final class BannerPatterns {
    public static final ResourceKey<BannerPattern> STRIPE_CENTER = key("stripe_center");
    public static final ResourceKey<BannerPattern> FLOWER = key("flower");
    public static final ResourceKey<BannerPattern> CREEPER = key("creeper");
    public static final ResourceKey<BannerPattern> RHOMBUS_MIDDLE = key("rhombus_middle");
    public static final ResourceKey<BannerPattern> CIRCLE_MIDDLE = key("circle_middle");
    /** Each pattern's asset id is its key's id. */
    public static final Registry<BannerPattern> REGISTRY = new Registry<>();

    static {
        for (var key : List.of(STRIPE_CENTER, FLOWER, CREEPER, RHOMBUS_MIDDLE, CIRCLE_MIDDLE))
            REGISTRY.register(key, new BannerPattern(key.location()));
    }

    private BannerPatterns() {}

    private static ResourceKey<BannerPattern> key(String path) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
