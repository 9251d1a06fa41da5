// Stand-in for Fabric API's net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry (plain replacement, see README).
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The codecs of the payload types of one direction. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry(), SERVERBOUND = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    public static PayloadTypeRegistry clientboundPlay() { return CLIENTBOUND; }
    public static PayloadTypeRegistry serverboundPlay() { return SERVERBOUND; }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), (StreamCodec<RegistryFriendlyByteBuf, T>) codec) != null)
            throw new IllegalArgumentException("Payload type already registered: " + type.id());
    }

    @SuppressWarnings("unchecked")
    private StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(Identifier id) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + id);
        return codec;
    }

    /** Reads a payload of this channel from a buffer. */
    public CustomPacketPayload decode(Identifier id, RegistryFriendlyByteBuf buffer) { return codec(id).decode(buffer); }

    /** Sends a payload over the wire: encodes it with its codec and decodes the copy the other side gets. */
    public CustomPacketPayload transfer(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec(payload.type().id()).encode(buffer, payload);
        return decode(payload.type().id(), buffer);
    }
}
