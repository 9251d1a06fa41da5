package de.lordaren.clans.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

/** Draws player faces by UUID string. */
public final class PlayerHeads {
    /**
     * Uses the skin of a player in the client's player list; anyone else (offline members, test
     * players) gets the default skin for their id.
     */
    public static void draw(GuiGraphicsExtractor g, String uuid, int x, int y, int size) {
        UUID id = UUID.fromString(uuid);
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        PlayerInfo info = connection == null ? null : connection.getPlayerInfo(id);
        PlayerSkin skin = info == null ? DefaultPlayerSkin.get(id) : info.getSkin();
        PlayerFaceExtractor.extractRenderState(g, skin.texture(), x, y, size, true, false, -1);
    }
}
