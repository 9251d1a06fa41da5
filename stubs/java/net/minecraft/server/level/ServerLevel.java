// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (plain replacement, see README).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.waypoints.ServerWaypointManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.SavedDataStorage;

/** The overworld of the stand-in server: its players, waypoints and saved data. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerWaypointManager waypoints = new ServerWaypointManager(this);
    private final SavedDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, SavedDataStorage dataStorage) {
        super(server.getScoreboard());
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }
    public ServerWaypointManager getWaypointManager() { return waypoints; }
    public SavedDataStorage getDataStorage() { return dataStorage; }

    /**
     * Unlike Minecraft, whose ServerLevel returns its own live player list, this stub builds a new
     * unmodifiable snapshot from the entity list on each call.
     */
    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public void addNewPlayer(ServerPlayer player) {
        entities.add(player);
        waypoints.addPlayer(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        entities.remove(player);
        player.setRemoved(reason);
    }
}
