// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (plain replacement, see README).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * The client's connection: sends commands, keeps the player list the server sends, and holds the
 * client's command tree, in which every command line is completed by asking the server.
 */
public final class ClientPacketListener {
    private final Consumer<String> commands;
    private final CommandDispatcher<ClientSuggestionProvider> dispatcher = new CommandDispatcher<>();
    private final ClientSuggestionProvider source = new ClientSuggestionProvider();
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    /**
     * @param commands    sends a command line (without the slash) to the server as this player
     * @param suggestions the server's completions for a command line typed by this player
     */
    public ClientPacketListener(Consumer<String> commands, Function<String, CompletableFuture<Suggestions>> suggestions) {
        this.commands = commands;
        dispatcher.getRoot().addChild(RequiredArgumentBuilder.<ClientSuggestionProvider, String>argument("command", StringArgumentType.greedyString())
                .suggests((context, builder) -> suggestions.apply(builder.getInput())).build());
    }

    public void sendCommand(String command) { commands.accept(command); }
    public CommandDispatcher<ClientSuggestionProvider> getCommands() { return dispatcher; }
    public ClientSuggestionProvider getSuggestionsProvider() { return source; }

    /** Adds the player to the list or updates the entry (the server's player-info update). */
    public void updatePlayer(GameProfile profile, Component tabListDisplayName, int latency) {
        PlayerInfo info = players.computeIfAbsent(profile.id(), id -> new PlayerInfo(profile));
        info.setTabListDisplayName(tabListDisplayName);
        info.setLatency(latency);
    }

    public void removePlayer(UUID id) { players.remove(id); }

    public Collection<PlayerInfo> getListedOnlinePlayers() { return players.values(); }
    public PlayerInfo getPlayerInfo(UUID id) { return players.get(id); }

    public PlayerInfo getPlayerInfo(String name) {
        return players.values().stream().filter(i -> i.getProfile().name().equals(name)).findFirst().orElse(null);
    }
}
