/*
 * Runs the clan menu: a searchable, paged clan directory, a scrollable member list for the
 * player's own clan, and an inbox split into received and sent invitations and join requests. The
 * content widgets are thrown away and rebuilt by init() whenever data or view state changes, so
 * anything that must survive a rebuild (filter text, typed invite name, page, scroll offset, inbox
 * mode) lives in fields. Actions go to the server through submit(), which sets a pending flag that
 * disables every control until result() is called or tick() gives up after ten seconds. tick()
 * also watches ClansClient for a changed clan id or data revision and rebuilds to match.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanPayloads;
import de.lordaren.clans.ClanText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class ClanScreen extends Screen implements ClanFeedback {
    /**
     * Constant names must match ClanNavigation.Page names, because the code converts between the
     * two enums with valueOf(name()) in both directions.
     */
    private enum Tab { PROFILE, CLANS, MEMBERS, INBOX }
    private Tab tab;
    private int left;
    private int top;
    private int panelW;
    private int panelH;
    private int page;
    /**
     * 0 shows received mail and 1 shows sent mail; refresh() keeps it, while change() leaves it
     * alone.
     */
    private int inboxMode;
    /**
     * Entry count behind the current view, set by slice() or members(); the pager buttons, page
     * label and member scrolling all read it.
     */
    private int total;
    private String filter = "";
    private String inviteName = "";
    private String status = "";
    /**
     * Own clan id at the last check, or "" with no clan; tick() compares against it to spot
     * joining, leaving or disbanding.
     */
    private String lastClan = "";
    private EditBox input;
    private boolean pending;
    /**
     * Time the pending request was sent, used for the ten-second timeout in tick().
     */
    private long sentAt;
    /**
     * ClansClient.revision seen at the last init(); a different value in tick() triggers a
     * refresh.
     */
    private long seenRevision;
    private final List<Row> rows = new ArrayList<>();
    /**
     * Index into memberList of the first visible member row; kept across rebuilds and clamped in
     * members().
     */
    private int memberFirst;
    private List<Map.Entry<String, ClanData.Member>> memberList = List.of();
    private final List<CuteButton> memberButtons = new ArrayList<>();
    private MemberScrollbar memberScrollbar;
    private int statusColor = 0xFFD0C3D9;

    public ClanScreen() {
        super(Component.literal(ClanText.t("vanillaclans.clans_8b32a7")));
        var clan = ClansClient.own();
        // With no clan the members view is meaningless, so the directory is the default.
        tab = clan == null ? Tab.CLANS : Tab.MEMBERS;
        lastClan = clan == null ? "" : clan.id;
    }

    public ClanScreen(ClanNavigation.Page page) {
        this();
        // Throws if the page has no Tab constant of the same name.
        tab = Tab.valueOf(page.name());
    }

    private UUID me() {
        return minecraft.player.getUUID();
    }

    private boolean canInvite() {
        var clan = ClansClient.own();
        return clan != null && clan.canInvite(me());
    }

    private UiScenes.Page scenePage() {
        return switch (tab) {
            case PROFILE -> UiScenes.Page.PROFILE;
            case CLANS -> UiScenes.Page.DIRECTORY;
            case MEMBERS -> UiScenes.Page.MEMBERS;
            case INBOX -> inboxMode == 0 ? UiScenes.Page.INBOX_IN : UiScenes.Page.INBOX_OUT;
        };
    }

    private int capacity() {
        // Content rows are 28 px tall in the space left after 140 px of header and footer. With
        // panelH 300, (300 - 140) / 28 gives 5 rows. The minimum of 1 stops the paging division
        // from dividing by zero on tiny windows.
        return Math.max(1, (panelH - 140) / 28);
    }

    /**
     * The EditBox is discarded on every rebuild, so its text is copied back into the field owned
     * by the current tab first: the search filter or the invite name.
     */
    private void preserve() {
        if (input != null) {
            if (tab == Tab.CLANS) {
                filter = input.getValue();
            } else if (tab == Tab.MEMBERS) {
                inviteName = input.getValue();
            }
        }
    }

    /**
     * rebuildWidgets() runs init(), which creates a fresh EditBox. Focus and cursor are read
     * before the rebuild and restored afterwards, so a rebuild caused by a data update does not
     * interrupt typing.
     */
    private void refresh() {
        var focused = input != null && input.isFocused();
        var cursor = input == null ? 0 : input.getCursorPosition();
        preserve();
        rebuildWidgets();
        if (focused && input != null) {
            setFocused(input);
            input.setFocused(true);
            input.setCursorPosition(cursor);
        }
    }

    private void change(Tab next) {
        if (next == Tab.PROFILE) {
            // The profile tab is a separate editor screen rather than content here.
            minecraft.gui.setScreen(new ClanEditorScreen(false, 0));
            return;
        }
        preserve();
        input = null;
        tab = next;
        page = 0;
        status = "";
        rebuildWidgets();
    }

    private CuteButton button(String label, int x, int y, int w, Runnable action) {
        var b = addRenderableWidget(new CuteButton(label, x, y, w, 18, action));
        // Every button made here starts disabled while a request is pending; callers may narrow
        // this further.
        b.active = !pending;
        return b;
    }

    private EditBox field(String hint, String value, int x, int y, int width, int max) {
        return field(hint, value, x, y, width, max, false);
    }

    private EditBox field(String hint, String value, int x, int y, int width, int max, boolean complete) {
        // With complete set, an InviteNameField is used so that tick, key, scroll, click and
        // render hooks can drive its suggestion dropdown. The 5 px inset places the borderless box
        // inside the rounded frame that extractRenderState draws 5 px around it.
        EditBox f = complete ? new InviteNameField(font, x + 5, y + 5, width - 10, 10, Component.literal(hint)) : new EditBox(font, x + 5, y + 5, width - 10, 10, Component.literal(hint));
        f.setBordered(false);
        f.setTextShadow(false);
        f.setTextColor(0xFFFFF0D9);
        f.setHint(Component.literal(hint).withColor(0xBBA9CA));
        f.setMaxLength(max);
        f.setValue(value);
        f.setEditable(!pending);
        return addRenderableWidget(f);
    }

    @Override
    protected void init() {
        // The panel is capped at 480 px with at least 8 px margin per side. At width 400, panelW
        // is 384 and left is 8.
        left = (width - Math.min(480, width - 16)) / 2;
        panelW = Math.min(480, width - 16);
        panelH = Math.min(300, height - 16);
        top = (height - panelH) / 2;
        input = null;
        rows.clear();
        memberButtons.clear();
        memberScrollbar = null;
        seenRevision = ClansClient.revision;
        var clan = ClansClient.own();
        // A player who lost their clan is moved off the members view before any widgets are built.
        if (clan == null && tab == Tab.MEMBERS) {
            tab = Tab.CLANS;
        }
        if (clan == null) {
            button(ClanText.t("vanillaclans.create_dbc9fb"), left + panelW - 186, top + 10, 84, () -> minecraft.gui.setScreen(new ClanEditorScreen(true, 0))).primary();
        }
        addRenderableWidget(UiScenes.button(scenePage(), left + panelW - 96, top + 10));

        // Tab clicks go through change(), so the profile page opens the editor and other pages
        // reset paging.
        ClanNavigation.add(
                this::addRenderableWidget,
                left,
                top,
                panelW,
                ClanNavigation.Page.valueOf(tab.name()),
                false,
                pending,
                page -> change(Tab.valueOf(page.name()))
        );

        button(ClanText.t("vanillaclans.close_44424b"), left + 12, top + panelH - 26, 76, this::onClose);
        if (clan != null) {
            button(ClanText.t("vanillaclans.leave_clan_f6c38f"), left + 94, top + panelH - 26, 104, this::confirmLeave);
        } else {
                addRenderableWidget(RoleVisibility.button(left + 94, top + panelH - 26, Math.min(134, panelW - 210)));
        }
        switch (tab) {
            case CLANS -> directory();
            case MEMBERS -> members();
            case INBOX -> inbox();
            // PROFILE has no in-screen content, so only the frame and common buttons remain.
            default -> {
            }
        }
        // Members scroll with a scrollbar instead of pages. The pager must be built after the tab
        // content, because directory() and inbox() set total through slice().
        if (tab != Tab.MEMBERS) {
            var prev = button("‹", left + panelW - 74, top + panelH - 26, 28, () -> {
                page--;
                refresh();
            });
            prev.active = !pending && page > 0;
            var next = button("›", left + panelW - 40, top + panelH - 26, 28, () -> {
                page++;
                refresh();
            });
            // Enabled only while a later page holds entries. With total 11 and capacity 5: page 1
            // gives 10 < 11, so enabled; page 2 gives 15 < 11, so disabled.
            next.active = !pending && (page + 1) * capacity() < total;
        }
    }

    private static String label(Tab tab) {
        return switch (tab) {
            case PROFILE -> ClanText.t("vanillaclans.profile_669fe2");
            case CLANS -> ClanText.t("vanillaclans.clans_8b32a7");
            case MEMBERS -> ClanText.t("vanillaclans.members_69e762");
            case INBOX -> ClanText.t("vanillaclans.inbox_d12a95");
        };
    }

    /**
     * Records the list size in total and pulls page back to the last non-empty page before
     * cutting. With 11 entries, capacity 5 and page 4, the last page is 10 / 5 = 2, so rows 10 to
     * 11 are returned. An empty list gives page 0 and an empty view.
     */
    private <T> List<T> slice(List<T> list) {
        total = list.size();
        page = Math.min(page, Math.max(0, (total - 1) / capacity()));
        return list.subList(page * capacity(), Math.min(total, (page + 1) * capacity()));
    }

    private void directory() {
        input = field(ClanText.t("vanillaclans.search_clans_041f26"), filter, left + 14, top + 66, panelW - 28, 24);
        // Case-insensitive substring match using Locale.ROOT, sorted case-insensitively by name.
        var list = ClansClient.CLANS.values().stream().filter(c -> c.name.toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT))).sorted(Comparator.comparing(c -> c.name, String.CASE_INSENSITIVE_ORDER)).toList();
        var row = 0;
        for (var c : slice(list)) {
            var y = top + 94 + row++ * 28;
            var invited = ClansClient.inbox.invitations.stream().anyMatch(i -> i.clan().equals(c.id));
            var requested = ClansClient.inbox.outgoingRequests.stream().anyMatch(r -> r.clan().equals(c.id));
            rows.add(new Row(y, c.name, c.members.size() + ClanText.t("vanillaclans.members_221451"), null, c, panelW - 160, null));
            // Label priority is test clan, then invitation, then withdraw, then request.
            var b = button(c.mock ? ClanText.t("vanillaclans.test_clan_ae6149") : invited ? ClanText.t("vanillaclans.invitation_47070f") : requested ? ClanText.t("vanillaclans.withdraw_dfaa50") : ClanText.t("vanillaclans.request_29c802"), left + panelW - 138, y + 3, 100, () -> {
                // An invitation is answered from the inbox, so the click only switches tabs there.
                if (invited) {
                    change(Tab.INBOX);
                } else {
                    submit(requested ? "cancel_request" : "request", c.id);
                }
            });
            // Only a player without a clan can act. A new request also needs the clan to have
            // fewer than 128 members, but withdrawing or opening an invitation ignores that limit.
            b.active = !c.mock && !pending && ClansClient.own() == null && (requested || invited || c.members.size() < 128);
        }
    }

    private void members() {
        var clan = ClansClient.own();
        if (clan == null) {
            return;
        }
        input = field(ClanText.t("vanillaclans.player_name_f147ea"), inviteName, left + 14, top + 66, panelW - 122, 16, true);
        // Both the field and the invite button depend on the clan's invite permission for this
        // player.
        input.setEditable(canInvite() && !pending);
        var invite = button(ClanText.t("vanillaclans.invite_48af8c"), left + panelW - 102, top + 66, 88, () -> submit("invite", input.getValue()));
        invite.active = canInvite() && !pending;
        invite.setTooltip(Tooltip.create(Component.literal(ClanText.t("vanillaclans.offline_players_must_have_joined_this_server_before_64bfa4"))));
        memberList = new ArrayList<>(clan.members.entrySet());
        // Highest role rank first, and earliest joinedOrder first within a rank. Every member's
        // role must be a key in clan.roles, or the lookup yields null.
        memberList.sort(Comparator.<Map.Entry<String, ClanData.Member>>comparingInt(e -> clan.roles.get(e.getValue().role).rank).reversed().thenComparingLong(e -> e.getValue().joinedOrder));
        total = memberList.size();
        // The upper bound keeps the last screen full. With 12 members and capacity 5, memberFirst
        // can be at most 7.
        memberFirst = Math.clamp(memberFirst, 0, Math.max(0, total - capacity()));
        // The scrollbar reads memberFirst and total through suppliers and reports drags through
        // scrollMembers, so it stays current without a full rebuild.
        memberScrollbar = addRenderableWidget(new MemberScrollbar(left + panelW - 22, top + 94, capacity() * 28 - 3, capacity(), () -> memberFirst, () -> total, this::scrollMembers));
        memberScrollbar.active = !pending && total > capacity();
        memberRows();
    }

    /**
     * Rebuilds only the visible member rows and their "…" buttons. Scrolling therefore keeps the
     * input field and scrollbar, but the previous buttons must be removed first or they would pile
     * up.
     */
    private void memberRows() {
        memberButtons.forEach(this::removeWidget);
        memberButtons.clear();
        rows.clear();
        var clan = ClansClient.own();
        if (clan == null) {
            return;
        }
        for (var index = memberFirst; index < Math.min(total, memberFirst + capacity()); index++) {
            var e = memberList.get(index);
            var y = top + 94 + (index - memberFirst) * 28;
            Runnable menu = () -> {
                preserve();
                // The typed invite name is saved first, and this screen is passed along so the
                // menu can return to it.
                minecraft.gui.setScreen(new MemberMenu(this, e.getKey(), left + panelW - 204, y));
            };
            // The same menu action is stored on the Row so a right-click in mouseClicked can open
            // it.
            rows.add(new Row(y, e.getValue().name, ClanText.roleName(clan, e.getValue().role), e.getKey(), null, panelW - 114, menu));
            var more = button("…", left + panelW - 54, y + 3, 26, menu);
            more.setTooltip(Tooltip.create(Component.literal(ClanText.t("vanillaclans.manage_member_right_click_52d55c"))));
            memberButtons.add(more);
        }
    }

    private void scrollMembers(int first) {
        // Uses the same bounds as members(). Rows are rebuilt only when the offset actually moves.
        int next = Math.clamp(first, 0, Math.max(0, total - capacity()));
        if (next != memberFirst) {
            memberFirst = next;
            memberRows();
        }
    }

    /**
     * Matches the rectangle covered by the visible member rows.
     */
    private boolean overMemberList(double x, double y) {
        return tab == Tab.MEMBERS
                && x >= left + 12 && x < left + panelW - 12
                && y >= top + 94 && y < top + 94 + capacity() * 28;
    }

    private int incomingCount() {
        return ClansClient.inbox.invitations.size() + ClansClient.inbox.clanRequests.size();
    }

    /**
     * A null accept marks outgoing mail, which can only be withdrawn through dismiss. target is
     * the clan id or player id that the operations send.
     */
    private record Mail(String name, String detail, String head, ClanData.Clan clan, String accept, String dismiss, String target) {}

    private void inbox() {
        var mail = new ArrayList<Mail>();
        var box = ClansClient.inbox;
        // Two buttons with a 3 px gap and 14 px side margins: 14 + half + 3 + half + 14 fills
        // panelW.
        var half = (panelW - 31) / 2;
        button(ClanText.t("vanillaclans.received_afd9de") + incomingCount() + ")", left + 14, top + 66, half, () -> {
            inboxMode = 0;
            page = 0;
            refresh();
        }).selected(inboxMode == 0);
        button(ClanText.t("vanillaclans.sent_a54027") + (box.outgoingRequests.size() + box.sentInvitations.size()) + ")", left + 17 + half, top + 66, half, () -> {
            inboxMode = 1;
            page = 0;
            refresh();
        }).selected(inboxMode == 1);
        if (inboxMode == 0) {
            for (var i : box.invitations) {
                var c = ClansClient.CLANS.get(i.clan());
                // An invitation whose clan is not in ClansClient.CLANS is not listed.
                if (c != null) {
                    mail.add(new Mail(c.name, ClanText.t("vanillaclans.invitation_47070f"), null, c, "accept", "decline", c.id));
                }
            }
            for (var r : box.clanRequests) {
                // A join request to the player's own clan shows the applicant's head; accept and
                // decline target the applicant's id.
                mail.add(new Mail(r.name(), ClanText.t("vanillaclans.join_request_98659e"), r.player(), null, "request_accept", "request_decline", r.player()));
            }
        } else {
            for (var r : box.outgoingRequests) {
                var c = ClansClient.CLANS.get(r.clan());
                if (c != null) {
                    mail.add(new Mail(c.name, ClanText.t("vanillaclans.join_request_98659e"), null, c, null, "cancel_request", c.id));
                }
            }
            for (var i : box.sentInvitations) {
                mail.add(new Mail(i.name(), ClanText.t("vanillaclans.invitation_47070f"), i.player(), null, null, "revoke", i.player()));
            }
        }
        var row = 0;
        for (var m : slice(mail)) {
            var y = top + 94 + row++ * 28;
            var incoming = m.accept != null;
            // Incoming rows leave more room on the right for their two buttons.
            rows.add(new Row(y, m.name, m.detail, m.head, m.clan, panelW - (incoming ? 210 : 160), null));
            if (incoming) {
                button(ClanText.t("vanillaclans.accept_c1c1e0"), left + panelW - 166, y + 3, 75, () -> submit(m.accept, m.target)).primary();
                button(ClanText.t("vanillaclans.decline_6a0ac7"), left + panelW - 87, y + 3, 73, () -> submit(m.dismiss, m.target));
            } else {
                button(ClanText.t("vanillaclans.withdraw_dfaa50"), left + panelW - 138, y + 3, 100, () -> submit(m.dismiss, m.target));
            }
        }
    }

    public void submit(String op, String target) {
        var r = new ClanPayloads.Request();
        r.op = op;
        r.target = target;
        submit(r);
    }

    /**
     * Only one request may be in flight; further calls are ignored until result() or the timeout
     * clears pending. The status is cleared and the screen rebuilt, so every control appears
     * disabled while waiting.
     */
    public void submit(ClanPayloads.Request r) {
        if (pending) {
            return;
        }
        pending = true;
        sentAt = System.currentTimeMillis();
        status = "";
        ClansClient.send(r);
        refresh();
    }

    @Override
    public void result(boolean success, String message) {
        // Server reply: unlocks the controls and shows the message in green on success or red on
        // failure.
        pending = false;
        status = message;
        statusColor = success ? 0xFFADE0C0 : 0xFFFF8993;
        refresh();
    }

    public void confirmLeave() {
        var clan = ClansClient.own();
        if (clan == null) {
            return;
        }
        var detail = clan.name;
        // Leaving as the last member disbands the clan. A leaving chief is shown the successor,
        // picked with the same order as the member list but without the player: the highest rank,
        // then the earliest joiner. Anyone else just sees the clan name.
        if (clan.members.size() == 1) {
            detail = ClanText.t("vanillaclans.the_clan_will_be_disbanded_264957");
        } else if (clan.chief(me())) {
            var successor = clan.members.entrySet().stream().filter(e -> !e.getKey().equals(me().toString())).sorted(Comparator.<Map.Entry<String, ClanData.Member>>comparingInt(e -> clan.roles.get(e.getValue().role).rank).reversed().thenComparingLong(e -> e.getValue().joinedOrder)).findFirst().orElseThrow();
            detail = ClanText.t("vanillaclans.next_leader_6eda65") + successor.getValue().name;
        }
        minecraft.gui.setScreen(new ClanConfirmScreen(ok -> {
            // This screen is restored before submitting, so the pending rebuild and later result()
            // act on the screen being shown.
            minecraft.gui.setScreen(this);
            if (ok) {
                submit("leave", "");
            }
        }, Component.literal(ClanText.t("vanillaclans.leave_clan_5f62cb")), Component.literal(detail)));
    }

    @Override
    public void tick() {
        // With no player, for example after disconnecting, the screen closes.
        if (minecraft.player == null) {
            onClose();
            return;
        }
        var clan = ClansClient.own();
        var id = clan == null ? "" : clan.id;
        // Own clan changed: the view resets to the default tab for the new state, with paging and
        // scrolling at the start.
        if (!lastClan.equals(id)) {
            preserve();
            input = null;
            lastClan = id;
            tab = clan == null ? Tab.CLANS : Tab.MEMBERS;
            page = 0;
            memberFirst = 0;
            rebuildWidgets();
        } else if (seenRevision != ClansClient.revision) {
            refresh();
        }
        // Live search: a changed filter returns to page 1 and rebuilds the results.
        if (tab == Tab.CLANS && input != null && !filter.equals(input.getValue())) {
            filter = input.getValue();
            page = 0;
            refresh();
        }
        // Ten seconds without a result unlocks the controls and shows an error.
        if (pending && System.currentTimeMillis() - sentAt > 10000) {
            pending = false;
            status = ClanText.t("vanillaclans.no_response_try_again_90fd26");
            statusColor = 0xFFFF8993;
            refresh();
        }
        if (input instanceof InviteNameField f) {
            f.updateSuggestions();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void repositionElements() {
        refresh();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        UiScenes.background(graphics, width, height, scenePage());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ClanTheme.frame(graphics, left, top, panelW, panelH);
        ClanTheme.card(graphics, left + 8, top + 61, panelW - 16, panelH - 108);
        var clan = ClansClient.own();
        var heading = clan == null ? ClanText.t("vanillaclans.clans_8b32a7") : clan.name;
        if (clan != null) {
            BannerTextures.draw(graphics, clan.banner, clan.shape, left + 14, top + 9, 10, 20);
        }
        // Without a clan the heading gets less width, leaving room for the create button. A clan's
        // color is RGB, so the alpha byte is ORed in to make it opaque.
        graphics.text(font, font.plainSubstrByWidth(heading, panelW - (clan == null ? 214 : 138)), left + (clan == null ? 14 : 31), top + 15, clan == null ? 0xFFFFF0D9 : 0xFF000000 | clan.color, false);
        if (input != null) {
            // Two rounded rectangles make the border and fill behind the borderless EditBox; the
            // border is brighter while it is focused.
            ClanTheme.rounded(graphics, input.getX() - 5, input.getY() - 5, input.getWidth() + 10, 18, input.isFocused() ? 0xFFE3C8F2 : 0xFF877197);
            ClanTheme.rounded(graphics, input.getX() - 4, input.getY() - 4, input.getWidth() + 8, 16, 0xFF30263F);
        }
        for (var row : rows) {
            var hover = mouseX >= left + 12 && mouseX < left + panelW - 12 && mouseY >= row.y && mouseY < row.y + 25;
            // Member rows are narrower to leave a strip for the scrollbar.
            ClanTheme.rounded(graphics, left + 12, row.y, panelW - (tab == Tab.MEMBERS ? 38 : 24), 25, hover ? 0x704D405C : 0x44281F37);
            if (row.head != null) {
                PlayerHeads.draw(graphics, row.head, left + 16, row.y + 3, 20);
            }
            if (row.clan != null) {
                BannerTextures.draw(graphics, row.clan.banner, row.clan.shape, left + 21, row.y + 2, 10, 20);
            }
            var color = row.clan == null ? 0xFFFFF0D9 : 0xFF000000 | row.clan.color;
            // Text is cut to the row's width, at least 30 px. The tooltip below shows the full
            // name only when it was actually cut.
            graphics.text(font, font.plainSubstrByWidth(row.name, Math.max(30, row.textWidth)), left + 43, row.y + 3, color, false);
            graphics.text(font, font.plainSubstrByWidth(row.detail, Math.max(30, row.textWidth)), left + 43, row.y + 14, 0xFFD0C3D9, false);
            if (hover && mouseX >= left + 43 && mouseX < left + 43 + row.textWidth && font.width(row.name) > row.textWidth) {
                graphics.setTooltipForNextFrame(font, Component.literal(row.name), mouseX, mouseY);
            }
        }
        if (rows.isEmpty()) {
            graphics.text(font, tab == Tab.CLANS ? ClanText.t("vanillaclans.no_clans_found_5a1d25") : ClanText.t("vanillaclans.no_entries_d2814d"), left + 18, top + 105, 0xFFD0C3D9, false);
        }
        if (!status.isEmpty()) {
            graphics.text(font, font.plainSubstrByWidth(status, panelW - 28), left + 14, top + panelH - 39, statusColor, false);
            if (mouseY >= top + panelH - 43 && mouseY < top + panelH - 28) {
                graphics.setTooltipForNextFrame(font, Component.literal(status), mouseX, mouseY);
            }
        }
        if (tab != Tab.MEMBERS) {
            // Ceiling division over the page size. Eleven entries with capacity 5 give 3 pages,
            // and an empty list still shows 1.
            graphics.text(font, page + 1 + "/" + Math.max(1, (total + capacity() - 1) / capacity()), left + panelW - 107, top + panelH - 21, 0xFFD0C3D9, false);
        }
        // Widgets are drawn after the rows so buttons sit on top of them; the suggestion dropdown
        // comes last so it covers everything.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (input instanceof InviteNameField f) {
            f.renderDropdown(graphics, mouseX, mouseY);
        }
    }

    private record Row(int y, String name, String detail, String head, ClanData.Clan clan, int textWidth, Runnable menu) {
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // An open suggestion popup gets keys before the screen's own handling.
        if (input instanceof InviteNameField f && f.suggestionKey(event)) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontalAmount, double verticalAmount) {
        if (input instanceof InviteNameField f && f.popupScroll(x, y, verticalAmount)) {
            return true;
        }
        if (!pending && overMemberList(x, y) && verticalAmount != 0) {
            // The wheel amount is rounded to whole rows, at least 1, keeping its sign. A positive
            // amount (upward) moves toward earlier members, so 2.6 scrolls up by 3 rows.
            scrollMembers(memberFirst - (int) Math.copySign(Math.max(1, Math.round(Math.abs(verticalAmount))), verticalAmount));
            return true;
        }
        return super.mouseScrolled(x, y, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (input instanceof InviteNameField f && f.popupClick(event)) {
            return true;
        }
        // A right-click on a member row opens the same menu as its "…" button. The x range stops
        // before the scrollbar strip.
        if (event.button() == 1 && !pending && tab == Tab.MEMBERS) {
            for (var row : rows) {
                if (event.x() >= left + 12 && event.x() < left + panelW - 26 && event.y() >= row.y && event.y() < row.y + 25) {
                    if (row.menu != null) {
                        row.menu.run();
                    }
                    // A right-click that lands on a row is consumed even when the row has no menu.
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
}
