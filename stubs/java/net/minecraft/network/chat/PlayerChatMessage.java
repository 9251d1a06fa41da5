// Stand-in for Minecraft's net.minecraft.network.chat.PlayerChatMessage (plain replacement, see README).
package net.minecraft.network.chat;

import java.util.UUID;

/** A chat message a player sent: who sent it and what it says. */
public record PlayerChatMessage(UUID sender, Component content) {}
