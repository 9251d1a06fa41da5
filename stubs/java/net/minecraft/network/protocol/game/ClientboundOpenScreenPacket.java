// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundOpenScreenPacket (plain replacement, see README).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** A menu opened for the player; a null title means the open menu was closed. */
public record ClientboundOpenScreenPacket(int containerId, Component title) implements Packet {}
