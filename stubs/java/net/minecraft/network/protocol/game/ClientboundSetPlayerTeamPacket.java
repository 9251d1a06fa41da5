// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetPlayerTeamPacket (plain replacement, see README).
package net.minecraft.network.protocol.game;

import java.util.Optional;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

/** Adds, changes or removes a team on one client; players is what the team holds when sent. */
public record ClientboundSetPlayerTeamPacket(String method, String name, Optional<TeamColor> color, Set<String> players) implements Packet {
    public static ClientboundSetPlayerTeamPacket createRemovePacket(PlayerTeam team) {
        return new ClientboundSetPlayerTeamPacket("remove", team.getName(), Optional.empty(), Set.of());
    }

    public static ClientboundSetPlayerTeamPacket createAddOrModifyPacket(PlayerTeam team, boolean add) {
        return new ClientboundSetPlayerTeamPacket(add ? "add" : "change", team.getName(), team.getColor(), Set.copyOf(team.getPlayers()));
    }
}
