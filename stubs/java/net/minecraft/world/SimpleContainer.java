// Stand-in for Minecraft's net.minecraft.world.SimpleContainer (plain replacement, see README).
package net.minecraft.world;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A fixed number of slots, empty at first. */
public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        ItemStack[] slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.EMPTY);
        items = Arrays.asList(slots);
    }

    /** The slots themselves (fixed size; set replaces a slot without setChanged). */
    public List<ItemStack> getItems() { return items; }

    @Override public int getContainerSize() { return items.size(); }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    @Override public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack old = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return old;
    }

    @Override public void setChanged() {}

    @Override public boolean stillValid(Player player) { return true; }
}
