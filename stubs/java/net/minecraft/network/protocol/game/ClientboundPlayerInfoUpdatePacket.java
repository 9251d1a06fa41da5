// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket (plain replacement, see README).
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** Tab-list entries: who is listed and the name shown for them. */
public record ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, List<Entry> entries) implements Packet {
    /**
     * Only three actions exist here; Minecraft's also include chat session, game mode, latency and
     * list order updates.
     */
    public enum Action { ADD_PLAYER, UPDATE_LISTED, UPDATE_DISPLAY_NAME }

    public record Entry(UUID profileId, String name, Component displayName) {}

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this(actions, players.stream().map(p -> new Entry(p.getUUID(), p.getGameProfile().name(), p.getTabListDisplayName())).toList());
    }

    public static ClientboundPlayerInfoUpdatePacket createPlayerInitializing(Collection<ServerPlayer> players) {
        return new ClientboundPlayerInfoUpdatePacket(EnumSet.allOf(Action.class), players);
    }
}
