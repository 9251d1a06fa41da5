// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (plain replacement, see README).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;

/** The player this client plays as; the host shares the server player's inventory with it. */
public final class LocalPlayer {
    private final UUID id;
    private final Inventory inventory;

    public LocalPlayer(UUID id, Inventory inventory) {
        this.id = id;
        this.inventory = inventory;
    }

    public UUID getUUID() { return id; }
    public Inventory getInventory() { return inventory; }
}
