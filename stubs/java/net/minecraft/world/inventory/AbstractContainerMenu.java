// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (plain replacement, see README).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** A menu a player has open. */
public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    public abstract boolean stillValid(Player player);
}
