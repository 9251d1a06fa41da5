// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType (plain replacement, see README).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the command line. */
@FunctionalInterface
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
