// Stand-in for Minecraft's net.minecraft.commands.Commands (plain replacement, see README).
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/** Builders for server commands and the permission levels they require. */
public final class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    private Commands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) { return source -> source.hasPermission(level); }
}
