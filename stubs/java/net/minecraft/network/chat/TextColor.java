// Stand-in for Minecraft's net.minecraft.network.chat.TextColor (plain replacement, see README).
package net.minecraft.network.chat;

/** A 24-bit RGB text colour. */
public record TextColor(int value) {
    public int getValue() { return value; }
    /** "#rrggbb". */
    @Override public String toString() { return String.format("#%06x", value); }
}
