// Stand-in for Minecraft's net.minecraft.server.waypoints.ServerWaypointManager (plain replacement, see README).
package net.minecraft.server.waypoints;

import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Connects each player's waypoint to the locator bars of the other players in the level. */
public class ServerWaypointManager {
    private final ServerLevel level;

    public ServerWaypointManager(ServerLevel level) { this.level = level; }

    private static boolean receives(ServerPlayer player) {
        return player.getAttributeValue(Attributes.WAYPOINT_RECEIVE_RANGE) > 0;
    }

    private static void connect(ServerPlayer waypoint, ServerPlayer tracker) {
        tracker.connection.send(new ClientboundTrackedWaypointPacket(waypoint.getUUID(),
                waypoint.getGameProfile().name(), waypoint.waypointIcon().cloneAndAssignStyle(waypoint)));
    }

    /** A player entering the level: its waypoint goes to every tracker, and it tracks the others. */
    public void addPlayer(ServerPlayer player) {
        remakeConnections(player);
        if (receives(player)) for (ServerPlayer other : level.players()) if (other != player) connect(other, player);
    }

    public void remakeConnections(ServerPlayer waypoint) {
        for (ServerPlayer tracker : level.players()) if (tracker != waypoint && receives(tracker)) connect(waypoint, tracker);
    }

    public void untrackWaypoint(ServerPlayer waypoint) {
        for (ServerPlayer tracker : level.players()) if (tracker != waypoint && receives(tracker)) {
            tracker.connection.send(new ClientboundTrackedWaypointPacket(waypoint.getUUID(), waypoint.getGameProfile().name(), null));
        }
    }
}
