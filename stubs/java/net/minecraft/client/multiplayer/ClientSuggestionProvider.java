// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientSuggestionProvider (plain replacement, see README).
package net.minecraft.client.multiplayer;

/** The source the client parses commands with; suggestions come from the server. */
public final class ClientSuggestionProvider {
}
