// Stand-in for Minecraft's net.minecraft.server.level.ClientInformation (plain replacement, see README).
package net.minecraft.server.level;

/** What a client tells the server about itself: here only its language. */
public record ClientInformation(String language) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us"); }
}
