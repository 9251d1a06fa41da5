// Stand-in for Minecraft's net.minecraft.server.network.TextFilter (plain replacement, see README).
package net.minecraft.server.network;

/** The chat filter of one player; this one filters nothing. */
public interface TextFilter {
    TextFilter DUMMY = () -> {};

    void leave();
}
