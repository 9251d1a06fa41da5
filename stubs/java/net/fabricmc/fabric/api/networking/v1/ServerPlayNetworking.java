// Stand-in for Fabric API's net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking (plain replacement, see README).
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public interface Context {
        ServerPlayer player();
        default MinecraftServer server() { return player().server; }
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Whether the player's client accepts payloads on this channel (only clients with the mod do). */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.channels.contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(new ClientboundCustomPayloadPacket(PayloadTypeRegistry.clientboundPlay().transfer(payload)));
    }

    /** A payload arriving from the player's client; one without a receiver is dropped. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        CustomPacketPayload copy = PayloadTypeRegistry.serverboundPlay().transfer(payload);
        if (handler != null) handler.receive(copy, () -> player);
    }
}
