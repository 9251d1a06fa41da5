// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket (plain replacement, see README).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) implements Packet {}
