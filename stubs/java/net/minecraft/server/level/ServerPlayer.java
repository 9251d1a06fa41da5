// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (plain replacement, see README).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.network.TextFilter;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final ClientInformation information;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, profile);
        this.server = server;
        this.information = information;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public ClientInformation clientInformation() { return information; }
    public TextFilter getTextFilter() { return TextFilter.DUMMY; }

    public boolean setGameMode(GameType mode) {
        boolean changed = gameMode != mode;
        gameMode = mode;
        return changed;
    }

    /** The name shown in the tab list; null means the plain profile name. */
    public Component getTabListDisplayName() { return null; }

    public void sendSystemMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, false)); }

    /** Sends a player's chat message to this player (the viewer), shown with the given chat type. */
    public void sendChatMessage(OutgoingChatMessage message, boolean filtered, ChatType.Bound chatType) {
        // The filtered flag is ignored here; in Minecraft it makes the viewer get the filtered
        // version of the message.
        connection.send(new ClientboundPlayerChatPacket(message, chatType));
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        if (containerMenu == null) return OptionalInt.empty();
        connection.send(new ClientboundOpenScreenPacket(containerCounter, provider.getDisplayName()));
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        // Closing is sent here as an open-screen packet with a null title; Minecraft sends a
        // separate container-close packet.
        if (containerMenu != null) connection.send(new ClientboundOpenScreenPacket(containerCounter, null));
        super.closeContainer();
    }
}
