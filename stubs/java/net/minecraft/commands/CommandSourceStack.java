// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (plain replacement, see README).
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player (or the console when player is null), a permission level and where replies go. */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> output;

    /** A player's source; replies reach the player as system messages. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) { this(player, permissionLevel, player::sendSystemMessage); }

    public CommandSourceStack(ServerPlayer player, int permissionLevel, Consumer<Component> output) {
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { output.accept(message.get()); }

    public void sendFailure(Component message) { output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED)); }
}
