// Stand-in for Brigadier's com.mojang.brigadier.StringReader (plain replacement, see README).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command line. */
public final class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public StringReader(StringReader other) { string = other.string; cursor = other.cursor; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /** Reads letters, digits and _ - . + up to the next other character. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && (Character.isLetterOrDigit(peek()) && peek() < 128 || "_-.+".indexOf(peek()) >= 0)) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-')) skip();
        String number = string.substring(start, cursor);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(number.isEmpty() ? "Expected integer" : "Invalid integer '" + number + "'", this);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        // Quoted text is not accepted, unlike Brigadier, which reads a possibly quoted string.
        String value = readUnquotedString();
        if (value.equals("true") || value.equals("false")) return value.equals("true");
        cursor = start;
        throw new CommandSyntaxException(value.isEmpty() ? "Expected bool" : "Invalid bool, expected true or false but found '" + value + "'", this);
    }
}
