// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (plain replacement, see README).
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** One player's connection: packets go to the sink; channels are the payload channels the client accepts. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Set<Identifier> channels = new HashSet<>();
    private final Consumer<Packet> sink;

    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet> sink) {
        this.player = player;
        this.sink = sink;
        player.connection = this;
    }

    public void send(Packet packet) { sink.accept(packet); }
}
