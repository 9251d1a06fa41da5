// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (plain replacement, see README).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;
    /** The menu the player has open; null while none is. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.id());
        this.profile = profile;
        inventory = new Inventory(this);
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    @Override public String getScoreboardName() { return profile.name(); }
    @Override public ItemStack getMainHandItem() { return inventory.getItem(inventory.getSelectedSlot()); }

    /** The name in the colour of the player's team. */
    public Component getDisplayName() { return PlayerTeam.formatNameForTeam(getTeam(), Component.literal(profile.name())); }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /**
     * This stub leaves null, where Minecraft's Player falls back to its own inventory menu.
     */
    public void closeContainer() { containerMenu = null; }
}
