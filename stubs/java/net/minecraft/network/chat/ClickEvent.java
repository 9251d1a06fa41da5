// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent (plain replacement, see README).
package net.minecraft.network.chat;

/** What clicking a piece of chat text does. */
public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {}
    record SuggestCommand(String command) implements ClickEvent {}
}
