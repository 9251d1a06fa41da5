/*
 * Defines the two custom network payloads under the nrwattackclans namespace: Update carries a
 * short kind tag plus a JSON text, and Action carries only a JSON text. Request is a separate
 * mutable holder of action fields with preset defaults.
 */
package de.lordaren.clans;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClanPayloads {
  public static final class Request {
    public String op = "";
    public String name = "";
    public String shape = "clean";
    public String target = "";
    public String role = "";
    public int color = 0xFFFFFF;
    public int slot = -1;
    public int rank = 10;
    public Integer roleColor;
    public boolean invite;
    public boolean manage;
  }
  public record Update(String kind, String json) implements CustomPacketPayload {
    public static final Type<Update> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("nrwattackclans",
                                                   "update"));
    /**
     * Writes kind and then json, and reads them back in the same order. Strings longer than 32 or
     * 131072 characters cannot be encoded or decoded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Update> CODEC =
        StreamCodec.of((b, v) -> { b.writeUtf(v.kind, 32);
    b.writeUtf(v.json, 131_072); }, b
                                    -> new Update(b.readUtf(32),
                                                  b.readUtf(131_072)));
    public Type<Update> type() { return TYPE; }
  }
  public record Action(String json) implements CustomPacketPayload {
    public static final Type<Action> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("nrwattackclans",
                                                   "action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC =
        StreamCodec.of((b, v) -> b.writeUtf(v.json, 8192),
                       b -> new Action(b.readUtf(8192)));
    public Type<Action> type() { return TYPE; }
  }
}
