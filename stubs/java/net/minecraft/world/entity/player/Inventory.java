// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (plain replacement, see README).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots: 0-8 the hotbar, 9-35 the main rows; one hotbar slot is selected. */
public class Inventory extends SimpleContainer {
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Hotbar slot 0-8: " + slot);
        selected = slot;
    }
}
