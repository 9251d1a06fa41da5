// Stand-in for Minecraft's net.minecraft.world.MenuProvider (plain replacement, see README).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** What ServerPlayer.openMenu opens: a title and a menu maker. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
