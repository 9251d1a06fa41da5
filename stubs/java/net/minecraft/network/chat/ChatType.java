// Stand-in for Minecraft's net.minecraft.network.chat.ChatType (plain replacement, see README).
package net.minecraft.network.chat;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** How a player chat message is decorated for chat and for narration. */
public record ChatType(ChatTypeDecoration chat, ChatTypeDecoration narration) {
    public static final ResourceKey<ChatType> CHAT = key("chat");
    public static final ResourceKey<ChatType> MSG_COMMAND_INCOMING = key("msg_command_incoming");
    public static final ResourceKey<ChatType> MSG_COMMAND_OUTGOING = key("msg_command_outgoing");

    private static ResourceKey<ChatType> key(String name) { return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", name)); }

    /** A chat type bound to the sender's name and the optional target's name. */
    public record Bound(Holder<ChatType> chatType, Component name, Optional<Component> targetName) {
        /** The message as the viewer sees it in chat. */
        public Component decorate(Component content) { return chatType.value().chat().decorate(content, this); }
    }
}
