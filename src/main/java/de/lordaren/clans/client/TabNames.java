/*
 * Builds tab list names as: an optional two-space indent, the clan tag in the clan colour, the
 * role title for members of the viewer's own clan, then the player name. beginFrame must run
 * before decorate in each frame so the indent decision reflects the current list.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanText;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Decorates player-list names with clan and role prefixes. */
public final class TabNames {
    /**
     * Cached by beginFrame: true when any listed player belongs to a clan.
     */
    private static boolean banners;

    public static void beginFrame() { banners = scanBanners(); }
    public static boolean hasBanners() { return banners; }

    private static boolean scanBanners() {
        ClientPacketListener connection =
                Minecraft.getInstance().getConnection();
        return connection != null && connection.getListedOnlinePlayers().stream().anyMatch(i ->
                ClansClient.clan(i.getProfile().id()) != null);
    }

    public static Component decorate(UUID player, Component original) {
        ClanData.Clan clan = ClansClient.clan(player);
        ClanData.Clan own = ClansClient.own();
        // The indent is applied to clanless players too, so all names line up when any banner is
        // shown.
        MutableComponent result = Component.literal(hasBanners() ? "  " : "");
        if (clan == null) return result.append(original);
        String prefix = "[" + clan.name + "] ";
        Component playerName = original;
        // If the name already carries the clan prefix as its first sibling, keep only the name part.
        List<Component> siblings = original.getSiblings();
        // For a name with siblings "[Wolves] " and "Steve", only "Steve" is kept, so the tag added
        // below is not doubled.
        if (siblings.size() == 2 && siblings.getFirst().getString().equals(prefix)) {
            playerName = siblings.get(1);
        }
        result.append(Component.literal(prefix).withColor(clan.color));
        // Role titles are shown only when enabled and only for players in the viewer's own clan.
        if (RoleVisibility.visible() && own != null && clan.id.equals(own.id)) {
            // Members are keyed by UUID string; the result is used without a null check.
            ClanData.Member member = clan.members.get(player.toString());
            result.append(Component.literal("[" + ClanText.roleName(clan, member.role) + "] ")
                    .withColor(ClanData.roleColor(clan, member.role)));
        }
        result.append(playerName);
        return result;
    }
}
