// Stand-in for Minecraft's net.minecraft.world.SimpleMenuProvider (plain replacement, see README).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

/**
 * Unlike Minecraft's class, this record adds menu() and title() accessors.
 */
public record SimpleMenuProvider(MenuConstructor menu, Component title) implements MenuProvider {
    @Override public Component getDisplayName() { return title; }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return menu.createMenu(id, inventory, player);
    }
}
