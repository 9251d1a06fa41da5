// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerTabOverlay (plain replacement, see README).
package net.minecraft.client.gui.components;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** The player list: one row a player sorted by name, each a face, the name and the ping icon. */
public final class PlayerTabOverlay {
    private final Minecraft minecraft;

    public PlayerTabOverlay(Minecraft minecraft) { this.minecraft = minecraft; }

    public Component getNameForDisplay(PlayerInfo info) {
        return info.getTabListDisplayName() != null ? info.getTabListDisplayName().copy() : Component.literal(info.getProfile().name());
    }

    public void extractRenderState(GuiGraphicsExtractor g, int screenWidth) {
        ClientPacketListener connection = minecraft.getConnection();
        if (connection == null) return;
        // Sorted by name only; Minecraft puts spectators last and sorts by team before name.
        List<PlayerInfo> players = connection.getListedOnlinePlayers().stream()
                .sorted(Comparator.comparing(i -> i.getProfile().name(), String.CASE_INSENSITIVE_ORDER)).toList();
        List<Component> names = players.stream().map(this::getNameForDisplay).toList();
        int nameWidth = names.stream().mapToInt(minecraft.font::width).max().orElse(0);
        int rowWidth = 9 + nameWidth + 13, left = (screenWidth - rowWidth) / 2;
        for (int i = 0; i < players.size(); i++) {
            int y = 10 + i * 9;
            g.fill(left, y, left + rowWidth, y + 8, 0x20FFFFFF);
            PlayerFaceExtractor.extractRenderState(g, players.get(i).getSkin().texture(), left, y, 8, true, false, -1);
            g.text(minecraft.font, names.get(i), left + 9, y, 0xFFFFFFFF, true);
            extractPingIcon(g, rowWidth, left, y, players.get(i));
        }
    }

    /** The ping bars at the row's right end: 5 for a fast connection down to 1 for a slow one. */
    protected void extractPingIcon(GuiGraphicsExtractor g, int width, int x, int y, PlayerInfo info) {
        int latency = info.getLatency();
        // A negative latency gives ping_0 here, where Minecraft shows its ping_unknown sprite.
        int bars = latency < 0 ? 0 : latency < 150 ? 5 : latency < 300 ? 4 : latency < 600 ? 3 : latency < 1000 ? 2 : 1;
        g.blit(RenderPipelines.GUI_TEXTURED, Identifier.fromNamespaceAndPath("minecraft", "icon/ping_" + bars), x + width - 11, y, 0, 0, 10, 8, 10, 8, 10, 8);
    }
}
