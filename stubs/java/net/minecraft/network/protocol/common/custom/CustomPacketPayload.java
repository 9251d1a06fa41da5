// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom.CustomPacketPayload (plain replacement, see README).
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod's own message on a named channel. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
