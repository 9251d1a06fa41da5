// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (plain replacement, see README).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The players online, and the operators by id. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void broadcastAll(Packet packet) { players.forEach(p -> p.connection.send(packet)); }

    /**
     * Only records the id here; Minecraft also saves the ops list and updates the player's
     * permission level.
     */
    public void op(UUID id) { ops.add(id); }
    public boolean isOp(UUID id) { return ops.contains(id); }
}
