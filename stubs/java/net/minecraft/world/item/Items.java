// Stand-in for Minecraft's net.minecraft.world.item.Items (plain replacement, see README).
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** The few items the mod and the host use, found again by id. */
public final class Items {
    private static final Map<String, Item> BY_ID = new HashMap<>();
    public static final Item AIR = register(new Item("minecraft:air"));
    public static final Item DIAMOND = register(new Item("minecraft:diamond"));
    public static final Item ENDER_CHEST = register(new Item("minecraft:ender_chest"));
    public static final ByColor BANNER = new ByColor(BannerItem::new);

    private Items() {}

    private static Item register(Item item) {
        BY_ID.put(item.toString(), item);
        return item;
    }

    /** The item with this id ("minecraft:red_banner"; the namespace may be left out), or null. */
    public static Item byId(String id) {
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    /** One item for each dye colour. */
    public static final class ByColor {
        private final Map<DyeColor, Item> items = new EnumMap<>(DyeColor.class);

        ByColor(Function<DyeColor, Item> make) {
            for (DyeColor c : DyeColor.values()) items.put(c, register(make.apply(c)));
        }

        public Item pick(DyeColor color) { return items.get(color); }
    }
}
