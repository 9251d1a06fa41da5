// Stand-in for Minecraft's net.minecraft.world.item.Item (plain replacement, see README).
package net.minecraft.world.item;

/** An item kind, known by its id (e.g. "minecraft:diamond"). */
public class Item {
    private final String id;

    public Item(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
