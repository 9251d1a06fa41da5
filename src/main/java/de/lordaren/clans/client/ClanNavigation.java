/*
 * Builds the navigation row for the clan screens and passes each button to the caller's widget
 * sink. A clan-chest shortcut is added only when the player has a clan. The four page tabs split
 * the width evenly, and the inbox tab shows the combined count of invitations and clan requests.
 * Clicks report the chosen page through the navigate callback, and pending disables every button.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanText;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ClanNavigation {
    public enum Page { PROFILE, MEMBERS, INBOX, CLANS }

    public static void add(Consumer<CuteButton> widgets, int left, int top, int width, Page selected, boolean creating, boolean pending, Consumer<Page> navigate) {
        if (ClansClient.own() != null) {
            CuteButton chest = new CuteButton(ClanText.t("vanillaclans.clan_chest_93509f"), left + width - 32, top + 9, 20, 20, () -> {
                Minecraft mc = Minecraft.getInstance();
                // The command is sent only while a server connection exists; otherwise the click
                // does nothing.
                if (mc.getConnection() != null) mc.getConnection().sendCommand("clan chest");
            }).icon(new ItemStack(Items.ENDER_CHEST));
            chest.setTooltip(Tooltip.create(Component.literal(ClanText.t("vanillaclans.clan_chest_93509f"))));
            chest.active = !pending;
            widgets.accept(chest);
        }
        Page[] pages = Page.values();
        // A 12 px margin is kept on each side, so a width of 224 gives (224 - 24) / 4 = 50 px per
        // tab, and each button is 47 px wide with a 3 px gap.
        int cell = (width - 24) / pages.length;
        int incoming = ClansClient.inbox.invitations.size() + ClansClient.inbox.clanRequests.size();
        for (int i = 0; i < pages.length; i++) {
            Page page = pages[i];
            String label = switch (page) {
                case PROFILE -> ClanText.t("vanillaclans.profile_669fe2");
                case MEMBERS -> ClanText.t("vanillaclans.members_69e762");
                case INBOX -> ClanText.t("vanillaclans.inbox_d12a95");
                case CLANS -> ClanText.t("vanillaclans.clans_8b32a7");
            };
            // With 2 invitations and 1 request, the inbox label becomes, for example, "Inbox (3)".
            if (page == Page.INBOX && incoming > 0) label = label + " (" + incoming + ")";
            CuteButton button = new CuteButton(label, left + 12 + i * cell, top + 37, cell - 3, 18, () -> navigate.accept(page)).selected(page == selected);
            // Without a clan only the clan list, the inbox and (while creating) the profile page are reachable
            button.active = !pending && (ClansClient.own() != null || page == Page.CLANS || page == Page.INBOX || creating && page == Page.PROFILE);
            // The badge receives the same count even when it is zero.
            if (page == Page.INBOX) button.badge(incoming);
            widgets.accept(button);
        }
    }
}
