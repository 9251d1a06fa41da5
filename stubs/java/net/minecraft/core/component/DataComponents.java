// Stand-in for Minecraft's net.minecraft.core.component.DataComponents (plain replacement, see README).
package net.minecraft.core.component;

import java.util.List;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class DataComponents {
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS =
            new DataComponentType<>("minecraft:banner_patterns", BannerPatternLayers.CODEC);
    private static final List<DataComponentType<?>> ALL = List.of(BANNER_PATTERNS);

    private DataComponents() {}

    /** The component saved under this name, or null. */
    public static DataComponentType<?> byName(String name) {
        for (DataComponentType<?> type : ALL) if (type.name().equals(name)) return type;
        return null;
    }
}
