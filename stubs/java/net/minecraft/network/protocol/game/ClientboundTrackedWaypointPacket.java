// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket (plain replacement, see README).
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.waypoints.Waypoint;

/** A waypoint on the receiver's locator bar is tracked (with its icon) or untracked (icon null). */
public record ClientboundTrackedWaypointPacket(UUID id, String name, Waypoint.Icon icon) implements Packet {}
