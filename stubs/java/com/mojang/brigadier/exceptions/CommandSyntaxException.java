// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (plain replacement, see README).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** A command line that could not be parsed or run; the message says why and where. */
public class CommandSyntaxException extends Exception {
    private final int cursor;

    public CommandSyntaxException(String message) { super(message); cursor = -1; }

    public CommandSyntaxException(String message, StringReader reader) {
        super(message + " at position " + reader.getCursor() + ": " + reader.getString().substring(0, reader.getCursor()) + "<--[HERE]");
        cursor = reader.getCursor();
    }

    public int getCursor() { return cursor; }
}
