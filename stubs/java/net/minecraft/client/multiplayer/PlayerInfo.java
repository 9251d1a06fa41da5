// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (plain replacement, see README).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** What the client knows of a player in the player list. */
public final class PlayerInfo {
    private final GameProfile profile;
    private Component tabListDisplayName;
    private int latency;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public GameProfile getProfile() { return profile; }
    public Component getTabListDisplayName() { return tabListDisplayName; }
    public void setTabListDisplayName(Component name) { tabListDisplayName = name; }
    public int getLatency() { return latency; }
    public void setLatency(int latency) { this.latency = latency; }

    /** The skin loaded for this profile (the host keeps one texture id per player). */
    public PlayerSkin getSkin() {
        return new PlayerSkin(Identifier.fromNamespaceAndPath("minecraft", "skins/" + profile.id().toString().replace("-", "")));
    }
}
