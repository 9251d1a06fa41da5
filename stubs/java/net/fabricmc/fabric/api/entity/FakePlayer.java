// Stand-in for Fabric API's net.fabricmc.fabric.api.entity.FakePlayer (plain replacement, see README).
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** A server player with no client behind it: whatever it is sent is dropped. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.getServer(), level, profile, ClientInformation.createDefault());
        new ServerGamePacketListenerImpl(this, packet -> {});
    }
}
