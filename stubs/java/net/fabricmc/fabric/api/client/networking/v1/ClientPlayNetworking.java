// Stand-in for Fabric API's net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking (plain replacement, see README).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Where send() delivers while connected (set by the host when the local player joins; null otherwise). */
    public static Consumer<CustomPacketPayload> server;

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public interface Context {
        Minecraft client();
        default LocalPlayer player() { return client().player; }
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The channels this client announces to the server. */
    public static Set<Identifier> channels() { return Set.copyOf(RECEIVERS.keySet()); }

    public static void send(CustomPacketPayload payload) {
        if (server == null) throw new IllegalStateException("Cannot send payloads while not in game");
        server.accept(payload);
    }

    /** A payload arriving from the server. */
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, Minecraft::getInstance);
    }
}
