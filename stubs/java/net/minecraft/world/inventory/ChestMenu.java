// Stand-in for Minecraft's net.minecraft.world.inventory.ChestMenu (plain replacement, see README).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** A chest view: its slots are the container's slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int id, Inventory inventory, Container container) {
        super(id);
        this.container = container;
    }

    public static ChestMenu threeRows(int id, Inventory inventory, Container container) {
        return new ChestMenu(id, inventory, container);
    }

    public Container getContainer() { return container; }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
}
