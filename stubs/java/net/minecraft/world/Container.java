// Stand-in for Minecraft's net.minecraft.world.Container (plain replacement, see README).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Numbered slots of item stacks. */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    ItemStack removeItemNoUpdate(int slot);

    void setChanged();

    boolean stillValid(Player player);
}
