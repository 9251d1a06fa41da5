// Stand-in for Brigadier's com.mojang.brigadier.arguments.IntegerArgumentType (plain replacement, see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole number within [min, max]. */
public record IntegerArgumentType(int min, int max) implements ArgumentType<Integer> {
    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor(), value = reader.readInt();
        String problem = value < min ? "Integer must not be less than " + min : value > max ? "Integer must not be more than " + max : null;
        if (problem == null) return value;
        reader.setCursor(start);
        throw new CommandSyntaxException(problem + ", found " + value, reader);
    }
}
