// Stand-in for Minecraft's net.minecraft.network.chat.OutgoingChatMessage (plain replacement, see README).
package net.minecraft.network.chat;

/** A chat message on its way to viewers. */
public interface OutgoingChatMessage {
    Component content();

    record Player(PlayerChatMessage message) implements OutgoingChatMessage {
        @Override public Component content() { return message.content(); }
    }
}
