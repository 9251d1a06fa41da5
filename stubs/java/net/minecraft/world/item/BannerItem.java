// Stand-in for Minecraft's net.minecraft.world.item.BannerItem (plain replacement, see README).
package net.minecraft.world.item;

public class BannerItem extends Item {
    private final DyeColor color;

    public BannerItem(DyeColor color) {
        super("minecraft:" + color.getName() + "_banner");
        this.color = color;
    }

    public DyeColor getColor() { return color; }
}
