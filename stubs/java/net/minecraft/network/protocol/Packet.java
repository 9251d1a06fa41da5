// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (plain replacement, see README).
package net.minecraft.network.protocol;

/** Something the server sends to one client. */
public interface Packet {}
