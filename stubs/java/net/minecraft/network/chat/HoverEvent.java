// Stand-in for Minecraft's net.minecraft.network.chat.HoverEvent (plain replacement, see README).
package net.minecraft.network.chat;

/** What hovering over a piece of chat text shows. */
public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
