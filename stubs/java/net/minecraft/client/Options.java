// Stand-in for Minecraft's net.minecraft.client.Options (plain replacement, see README).
package net.minecraft.client;

/** The client's settings that the mod reads. */
public final class Options {
    public String languageCode = "en_us";
}
