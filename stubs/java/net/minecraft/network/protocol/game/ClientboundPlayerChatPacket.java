// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundPlayerChatPacket (plain replacement, see README).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.network.protocol.Packet;

/** A player's chat message with the chat type the viewer shows it with. */
public record ClientboundPlayerChatPacket(OutgoingChatMessage message, ChatType.Bound chatType) implements Packet {}
