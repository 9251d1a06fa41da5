/*
 * Shows a form that either creates a clan role (roleId null) or edits an existing one, then sends
 * one request and waits for the server's reply. The typed name and rank live in plain fields,
 * because every toggle, colour pick or resize calls refresh, which copies the edit boxes into
 * those fields before rebuildWidgets replaces them. While a request is pending, every control is
 * built disabled. result ends the wait on an answer, and tick ends it after ten seconds without
 * one, or leaves when the player's clan changes. Permission is checked both when widgets are built
 * and again in submit.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanPayloads;
import de.lordaren.clans.ClanText;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Editor screen for creating and editing clan roles. */
public final class RoleEditorScreen extends Screen implements ClanFeedback {
    /**
     * Screen returned to on cancel, close or success; on success it also receives roleSaved with
     * the server message.
     */
    private final ClanEditorScreen parent;
    private final String clanId;
    /**
     * Null selects create mode, which decides the title, the request op, the scene page and the
     * default rank.
     */
    private final String roleId;
    private int left;
    private int top;
    private int panelW;
    private int panelH;
    private int color;
    /**
     * Raw stored name, kept so an unchanged edit sends this rather than the display form built by
     * ClanText.roleName.
     */
    private String originalName = "";
    private String originalDisplay = "";
    private String name = "";
    /**
     * Held as text because it mirrors the rank box; it is only parsed in submit.
     */
    private String rank = "10";
    private String status = "";
    private boolean invite;
    private boolean manage;
    /**
     * True from sending a request until result or the tick timeout clears it; it disables every
     * control.
     */
    private boolean pending;
    private EditBox nameField;
    private EditBox rankField;
    /**
     * Send time in milliseconds, used by tick for the ten second timeout.
     */
    private long sentAt;

    public RoleEditorScreen(ClanEditorScreen parent, String roleId) {
        super(Component.literal(roleId == null
                ? ClanText.t("vanillaclans.create_role_e14f88")
                : ClanText.t("vanillaclans.edit_role_5d87f6")));
        this.parent = parent;
        this.roleId = roleId;
        // Dereferenced without a null check, so the screen must only be opened while the player
        // has a clan.
        ClanData.Clan clan = ClansClient.own();
        clanId = clan.id;
        // A new role starts with the colour of the "custom" role.
        color = ClanData.roleColor(clan, roleId == null ? "custom" : roleId);
        if (roleId != null) {
            // Not null-checked: an edit needs a roleId that exists in the clan's role map.
            ClanData.Role role = clan.roles.get(roleId);
            originalName = role.name;
            originalDisplay = ClanText.roleName(clan, roleId);
            name = originalDisplay;
            rank = Integer.toString(role.rank);
            invite = role.invite;
            manage = role.manage;
        } else {
            // Default rank is one below the player's own, clamped to 1..10: own rank 5 gives 4,
            // own rank 1 gives 0 and then 1, own rank 20 gives 19 and then 10.
            rank = Integer.toString(Math.max(1,
                    Math.min(10, clan.rank(Minecraft.getInstance().player.getUUID()) - 1)));
        }
    }

    private boolean chief() {
        ClanData.Clan c = ClansClient.own(); return c != null && c.chief(minecraft.player.getUUID());
    }

    private UiScenes.Page scenePage() {
        return roleId == null ? UiScenes.Page.ROLE_CREATE
                : UiScenes.Page.ROLE_COLOR;
    }

    /**
     * Requires the player to still be in the same clan and able to manage. Creating needs nothing
     * more. Editing needs the role to still exist, and the player to be chief or the role to be a
     * non-manage role ranked strictly below them; with own rank 5, a rank 4 role is editable and a
     * rank 5 one is not.
     */
    private boolean permitted() {
        ClanData.Clan c = ClansClient.own();
        if (c == null || !clanId.equals(c.id) || !c.canManage(minecraft.player.getUUID())) return false;
        if (roleId == null) return true;
        ClanData.Role role = c.roles.get(roleId);
        return role != null && (chief() || role.rank < c.rank(minecraft.player.getUUID()) && !role.manage);
    }

    /**
     * Copies the current box text into the fields, so the next init rebuilds the boxes with it.
     */
    private void preserve() {
        if (nameField != null) name = nameField.getValue();
        if (rankField != null) rank = rankField.getValue();
    }

    /**
     * rebuildWidgets creates new boxes, so focus is captured beforehand and given to whichever new
     * box stood where the focused one did.
     */
    private void refresh() {
        preserve();
        boolean focused = nameField != null && nameField.isFocused();
        boolean rankFocused = rankField != null && rankField.isFocused();
        rebuildWidgets();
        if (focused && nameField != null) setFocused(nameField);
        else if (rankFocused && rankField != null) setFocused(rankField);
    }

    /**
     * Every button built through here is inactive while a request is pending; callers may narrow
     * this further.
     */
    private CuteButton button(String label, int x, int y, int w, Runnable action) {
        CuteButton b = addRenderableWidget(new CuteButton(label, x, y, w, 18, action));
        b.active = !pending; return b;
    }

    private EditBox field(String label, String value, int x, int y, int w, int max) {
        // The text area is inset 5 px inside the frame that extractRenderState draws from the box
        // position.
        EditBox f = new EditBox(font, x + 5, y + 5, w - 10, 10, Component.literal(label));
        f.setBordered(false); f.setTextShadow(false); f.setTextColor(0xFFFFF0D9); f.setMaxLength(max); f.setValue(value);
        f.setHint(Component.literal(label).withColor(0xBBA9CA));
        // Read-only unless the player is permitted and no request is pending.
        f.setEditable(permitted() && !pending); return addRenderableWidget(f);
    }

    @Override
    protected void init() {
        // The panel is at most 480 by 300, keeps an 8 px margin on each side in small windows, and
        // is centred.
        panelW = Math.min(480, width - 16);
        panelH = Math.min(300, height - 16);
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;
        nameField = null; rankField = null;
        addRenderableWidget(UiScenes.button(scenePage(),
                left + panelW - 96, top + 10));
        // Choosing the profile tab returns to the parent showing its profile; any other tab opens
        // a new ClanScreen on that page.
        ClanNavigation.add(widget -> addRenderableWidget(widget), left, top, panelW,
                ClanNavigation.Page.PROFILE, false, pending, page -> {
                    if (page == ClanNavigation.Page.PROFILE) {
                        parent.showProfile(); minecraft.gui.setScreen(parent);
                    } else minecraft.gui.setScreen(new ClanScreen(page));
                });
        button(ClanText.t("vanillaclans.cancel_07af7c"), left + 12, top + panelH - 26, 86, this::onClose);
        CuteButton save = button(roleId == null
                ? ClanText.t("vanillaclans.add_role_97c42c")
                : ClanText.t("vanillaclans.save_70b73b"), left + panelW - 126, top + panelH - 26, 114,
                this::submit).primary();
        // Save additionally needs permission, on top of the pending check in button.
        save.active = permitted() && !pending;

        nameField = field(ClanText.t("vanillaclans.role_name_48c0f8"), name, left + 14, top + 80,
                Math.min(210, panelW - 132), 20);
        rankField = field(ClanText.t("vanillaclans.rank_dbb66a"), rank,
                left + panelW - 84, top + 80, 62, 4);
        // The invite toggle needs permission, is never available on the chief role, and needs the
        // player to be able to invite.
        button(ClanText.t("vanillaclans.invite_f794bf") + (invite
                ? ClanText.t("vanillaclans.yes_283c73") : ClanText.t("vanillaclans.no_70bb81")),
                left + 14, top + 106, 108, () -> { invite = !invite; refresh(); }).active =
                permitted() && !pending && !"chief".equals(roleId) && ClansClient.own().canInvite(minecraft.player.getUUID());
        // Only the chief may change the manage flag, and never on the chief role.
        button(ClanText.t("vanillaclans.manage_4d66c1") + (manage
                ? ClanText.t("vanillaclans.yes_283c73") : ClanText.t("vanillaclans.no_70bb81")),
                left + 130, top + 106, 118, () -> { manage = !manage; refresh(); }).active =
                chief() && !pending && !"chief".equals(roleId);

        int y = top + 142;
        // The palette puts the "custom" colour in slot 0, then ClanData.COLORS, nine per row at an
        // 18 px pitch; index 10 lands in column 1, row 1.
        int[] colors = new int[ClanData.COLORS.length + 1];
        colors[0] = ClanData.roleColor("custom");
        System.arraycopy(ClanData.COLORS, 0, colors, 1, ClanData.COLORS.length);
        for (int i = 0; i < colors.length; i++) {
            int c = colors[i];
            // Each swatch captures its own colour. Because clicking rebuilds the screen, the
            // selected mark follows the new colour.
            CuteButton b = addRenderableWidget(new CuteButton(String.format(
                    ClanText.t("vanillaclans.color_06x_a77ec5"), c), left + 14 + i % 9 * 18,
                    y + i / 9 * 18, 16, 16, () -> { color = c; refresh(); }).swatch(c).selected(color == c));
            b.active = permitted() && !pending;
            b.setTooltip(Tooltip.create(Component.literal(String.format("#%06X", c))));
        }
    }

    /**
     * Checks run in order: parse, allowed range, then below own rank. Each failure sets status and
     * returns without sending.
     */
    private void submit() {
        if (pending || !permitted()) return;
        preserve();
        ClanPayloads.Request r = new ClanPayloads.Request();
        r.target = clanId; r.op = roleId == null ? "role_add" : "role_edit"; r.role = roleId;
        // On edit, an unchanged display name sends the stored raw name, so the display form is not
        // saved as a new name.
        r.name = roleId != null && name.equals(originalDisplay) ? originalName : name;
        r.roleColor = color; r.invite = invite; r.manage = manage;
        try { r.rank = Integer.parseInt(rank); }
        catch (NumberFormatException e) { status = ClanText.t("vanillaclans.enter_a_valid_role_rank_27744b"); return; }
        ClanData.Clan clan = ClansClient.own();
        // Only the citizen role may have rank 0; every other role needs 1 to MAX_ROLE_RANK.
        int minimum = "citizen".equals(roleId) ? 0 : 1;
        if (r.rank < minimum || r.rank > ClanData.MAX_ROLE_RANK) {
            status = ClanText.t("vanillaclans.role_rank_fb1e75") + minimum + ClanText.t("vanillaclans.to_1b7d39") + ClanData.MAX_ROLE_RANK;
            return;
        }
        // Except for the chief role, the rank must be strictly below the player's own; with own
        // rank 5, a rank of 5 is rejected.
        if (!"chief".equals(roleId) && r.rank >= clan.rank(minecraft.player.getUUID())) {
            status = ClanText.t("vanillaclans.the_role_rank_must_be_lower_than_your_own_babc83");
            return;
        }
        // pending is set before refresh so the rebuilt widgets come up disabled.
        pending = true; sentAt = System.currentTimeMillis(); status = ""; ClansClient.send(r); refresh();
    }

    @Override
    public void result(boolean success, String message) {
        // Success returns to the parent with the server message. Failure shows the message and
        // rebuilds so the controls are enabled again.
        pending = false;
        if (success) {
            minecraft.gui.setScreen(parent); parent.roleSaved(message);
        } else { status = message; refresh(); }
    }

    @Override
    public void tick() {
        ClanData.Clan c = ClansClient.own();
        // Leaves for a fresh ClanScreen once the player has no clan or belongs to a different one.
        if (c == null || !c.id.equals(clanId)) { minecraft.gui.setScreen(new ClanScreen()); return; }
        // After ten seconds without a result, the wait ends with a retry hint and the controls are
        // re-enabled.
        if (pending && System.currentTimeMillis() - sentAt > 10_000) {
            pending = false;
            status = ClanText.t("vanillaclans.no_response_please_try_again_0105c7");
            refresh();
        }
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(parent); }

    /**
     * A resize goes through refresh so typed text and focus survive the rebuild.
     */
    @Override
    protected void repositionElements() { refresh(); }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float delta) {
        UiScenes.background(g, width, height, scenePage());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        ClanTheme.frame(g, left, top, panelW, panelH);
        g.text(font, getTitle(), left + 14, top + 15, 0xFFFFF0D9, false);
        ClanTheme.card(g, left + 8, top + 61, panelW - 16, panelH - 108);
        g.text(font, ClanText.t("vanillaclans.role_name_48c0f8"), left + 14, top + 68, 0xFFD0C3D9, false);
        g.text(font, ClanText.t("vanillaclans.rank_7e752b"), left + panelW - 84, top + 68, 0xFFD0C3D9, false);
        // Draws two rounded rects behind each box, a border that lightens when focused and an
        // inner fill, offset to match the 5 px inset used in field.
        for (EditBox f : List.of(nameField, rankField)) {
            ClanTheme.rounded(g, f.getX() - 5, f.getY() - 5, f.getWidth() + 10, 18,
                    f.isFocused() ? 0xFFE3C8F2 : 0xFF877197);
            ClanTheme.rounded(g, f.getX() - 4, f.getY() - 4, f.getWidth() + 8, 16, 0xFF30263F);
        }
        g.text(font, ClanText.t("vanillaclans.role_color_ae0302"), left + 14, top + 130, 0xFFD0C3D9, false);
        // The coloured name preview appears only on panels at least 388 px wide, clipped to the
        // space right of the controls and drawn opaque in the chosen colour.
        if (panelW >= 388) {
            String preview = nameField.getValue();
            g.text(font, font.plainSubstrByWidth(preview, panelW - 218), left + 202, top + 148,
                    0xFF000000 | color, false);
        }
        if (!status.isEmpty()) {
            g.text(font, font.plainSubstrByWidth(status, panelW - 28), left + 14, top + panelH - 39, 0xFFFF8993, false);
        }
        super.extractRenderState(g, mx, my, delta);
    }
}
