/*
 * Drives the screen for founding a clan or editing the player's own clan, switching between a
 * profile view, a banner view and a role list through `tab`. Every visible change goes through
 * `refresh`, which saves typed text, focus and picker scroll into plain fields and then rebuilds
 * all widgets through `init`. Any change to be stored is sent by `submit`, which sets `pending`,
 * and buttons built while it is set are disabled until `result` or the ten-second timeout in
 * `tick` clears it. Body content on the profile and role views scrolls through `profileScroll`,
 * which `py` applies to every body position.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.Banners;
import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanPayloads;
import de.lordaren.clans.ClanText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class ClanEditorScreen extends Screen implements ClanFeedback {
    /**
     * Colour for labels, uneditable field text and neutral status messages, with alpha included.
     */
    private static final int MUTED = 0xFFD0C3D9;
    private static final int WHITE = 0xFFFFF0D9;
    /**
     * True when founding a clan: `chief` then always holds, and the role view cannot be opened.
     */
    private final boolean creating;
    /**
     * Set by `submit` and cleared by `result` or the timeout in `tick`; while set, further submits
     * are ignored and newly built buttons are inactive.
     */
    private boolean pending;
    private boolean invitePermission;
    private boolean managePermission;
    /**
     * 0 is the profile view, 1 the banner view and 3 the role list; the constructor and the
     * buttons set no other value.
     */
    private int tab;
    private int left;
    private int top;
    private int panelW;
    private int panelH;
    private int color;
    /**
     * Inventory index of the chosen banner item, or -1 for none; it is sent with a save and reset
     * after a successful edit.
     */
    private int slot = -1;
    /**
     * Inventory index of the banner being dragged, or -1 when nothing is dragged.
     */
    private int dragging = -1;
    /**
     * Pixel offset of body content on views 0 and 3, kept within 0..maxProfileScroll.
     */
    private int profileScroll;
    /**
     * Carries the banner picker's scroll offset across rebuilds; it starts at -1 until `preserve`
     * reads a live picker.
     */
    private int pickerScroll;
    /**
     * These values outlive the widgets, because every rebuild discards and recreates the widgets
     * that show them.
     */
    private String name = "";
    private String shape = "clean";
    private String status = "";
    private String roleName = "";
    private String roleRank = "10";
    private String operation = "";
    private int statusColor = MUTED;
    private ClanData.Banner banner = new ClanData.Banner();
    private EditBox nameField;
    private EditBox roleField;
    private EditBox rankField;
    private BannerPicker picker;
    /**
     * Widgets placed in the scrollable body, which `init` hides when they leave the visible band.
     */
    private final List<AbstractWidget> bodyWidgets = new ArrayList<>();
    /**
     * Send time in milliseconds, compared in `tick` to time out a request that gets no answer.
     */
    private long sentAt;
    /**
     * Revision of the client clan data at the last build; `tick` rebuilds when it changes.
     */
    private long seenRevision;

    /**
     * Tab mapping: 1 stays 1, 3 stays 3 only when editing, and anything else becomes 0, so opening
     * the creation screen on tab 3 shows the profile.
     */
    public ClanEditorScreen(boolean creating, int initialTab) {
        super(Component.literal(creating ? ClanText.t("vanillaclans.create_clan_940e20") : ClanText.t("vanillaclans.manage_clan_612af0")));
        this.creating = creating;
        tab = initialTab == 1 ? 1 : initialTab == 3 && !creating ? 3 : 0;
        color = ClanData.COLORS[1];
        ClanData.Clan c = ClansClient.own();
        if (!creating && c != null) {
            name = c.name;
            color = c.color;
            shape = c.shape;
            banner = c.banner;
        }
        // The picker starts from this value on its first build.
        pickerScroll = -1;
    }

    /**
     * While founding, the player counts as chief so the whole form is editable.
     */
    private boolean chief() {
        ClanData.Clan c = ClansClient.own();
        return creating || c != null && c.chief(minecraft.player.getUUID());
    }

    private boolean manager() {
        ClanData.Clan c = ClansClient.own();
        return c != null && c.canManage(minecraft.player.getUUID());
    }

    /**
     * Turns a body-relative y into a screen y; with top 40, y 80 and scroll 28 it gives 92.
     */
    private int py(int y) {
        return top + y - profileScroll;
    }

    /**
     * The bottom 48 px of the panel are kept for the status line and the Back and Save buttons.
     */
    private int bodyBottom() {
        return top + panelH - 48;
    }

    /**
     * Roles in descending rank order, empty when the player has no clan; button rows and drawn
     * rows both use this order, so they line up.
     */
    private List<Map.Entry<String, ClanData.Role>> roleList() {
        ClanData.Clan c = ClansClient.own();
        return c == null ? List.of()
                : c.roles.entrySet().stream()
                .sorted(Comparator.comparingInt(
                        (Map.Entry<String, ClanData.Role> e) -> e.getValue().rank).reversed())
                .toList();
    }

    /**
     * Content height minus visible body height, never negative: five roles give 100+140+4=244,
     * which scrolls 92 px when panelH is 200; the profile scrolls 208-152=56 px at that height,
     * and the banner view never scrolls.
     */
    private int maxProfileScroll() {
        return tab == 3
                ? Math.max(0, 100 + roleList().size() * 28 + 4 - (panelH - 48))
                : tab == 0 ? Math.max(0, 208 - (panelH - 48)) : 0;
    }

    /**
     * Must run before widgets are rebuilt or the tab changes, or typed text and picker scroll
     * would be lost.
     */
    private void preserve() {
        if (nameField != null) {
            name = nameField.getValue();
        }
        if (roleField != null) {
            roleName = roleField.getValue();
        }
        if (rankField != null) {
            roleRank = rankField.getValue();
        }
        if (picker != null) {
            pickerScroll = picker.scrollOffset();
        }
    }

    private void refresh() {
        // `Arrays.asList` is used because these entries may be null, which `List.of` rejects.
        List<EditBox> fields = Arrays.asList(nameField, roleField, rankField);
        int focused = -1;
        int cursor = 0;
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) != null && fields.get(i).isFocused()) {
                focused = i;
                cursor = fields.get(i).getCursorPosition();
            }
        }
        // Focus is recorded before the rebuild, since the old widgets are dropped by it.
        boolean pickerFocused = picker != null && picker.isFocused();
        preserve();
        rebuildWidgets();
        if (focused >= 0) {
            // The list is taken again so the newly built field is chosen, not the dropped one.
            EditBox f = Arrays.asList(nameField, roleField, rankField).get(focused);
            // A field scrolled out of the body is hidden and gets no focus back.
            if (f != null && f.visible) {
                setFocused(f);
                f.setCursorPosition(cursor);
            }
        }
        if (pickerFocused && picker != null) {
            setFocused(picker);
        }
    }

    /**
     * Resets to the top of the profile and cancels any banner drag.
     */
    private void profileView() {
        preserve();
        tab = 0;
        profileScroll = 0;
        dragging = -1;
        status = "";
        refresh();
    }

    private void navigate(ClanNavigation.Page page) {
        if (page == ClanNavigation.Page.PROFILE) {
            profileView();
        } else {
            // Every other page leaves this screen for the clan overview screen.
            minecraft.gui.setScreen(new ClanScreen(page));
        }
    }

    /**
     * Picks the background scene and the scene button for the current view and mode.
     */
    private UiScenes.Page scenePage() {
        return tab == 1
                ? UiScenes.Page.BANNER
                : tab == 3 ? UiScenes.Page.ROLE_LIST : creating ? UiScenes.Page.CREATE_PROFILE : UiScenes.Page.PROFILE;
    }

    @Override
    protected void init() {
        // The panel is at most 480x300 with an 8 px margin; a window 400 wide gives panelW 384 and
        // left 8.
        panelW = Math.min(480, width - 16);
        panelH = Math.min(300, height - 16);
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;
        // References are cleared so no widget from the previous build is reused or read.
        nameField = null;
        roleField = null;
        rankField = null;
        picker = null;
        bodyWidgets.clear();
        seenRevision = ClansClient.revision;
        // Clamped again because a resize or a changed role count can lower the maximum.
        profileScroll = Math.clamp(profileScroll, 0, maxProfileScroll());
        ClanNavigation.add(this::addRenderableWidget, left, top, panelW, ClanNavigation.Page.PROFILE, creating, pending, this::navigate);
        addRenderableWidget(UiScenes.button(scenePage(), left + panelW - 96, top + 10));
        button(ClanText.t("vanillaclans.back_408062"), left + 12, top + panelH - 26, 86, 18, this::onClose);
        if (tab != 3) {
            // There is no Save on the role list, and only the chief can press it elsewhere.
            CuteButton save = button(creating ? ClanText.t("vanillaclans.create_clan_940e20") : ClanText.t("vanillaclans.save_70b73b"), left + panelW - 112, top + panelH - 26, 100, 18, this::save).primary();
            save.active = chief() && !pending;
        }
        if (tab != 1) {
            if (tab == 0) {
                profile();
            } else {
                roles();
            }
            // Hide scrolled body widgets that would stick out of the visible body area.
            for (AbstractWidget w : bodyWidgets) {
                // Edit boxes get 5 px of room for the frame drawn around them, so a half-visible
                // frame also hides its field.
                int pad = w instanceof EditBox ? 5 : 0;
                w.visible = w.getY() - pad >= top + 63 && w.getY() + w.getHeight() + pad <= bodyBottom();
            }
        } else {
            banners();
        }
        if (tab == 1) {
            // Buttons on the banner view use the ornate style.
            for (GuiEventListener child : children()) {
                if (child instanceof CuteButton b) {
                    b.ornate(true);
                }
            }
        }
    }

    /**
     * All buttons start inactive while a request is pending; callers may add stricter rules.
     */
    private CuteButton button(String label, int x, int y, int w, int h, Runnable action) {
        CuteButton b = addRenderableWidget(new CuteButton(label, x, y, w, h, action));
        b.active = !pending;
        return b;
    }

    /**
     * Takes a body-relative y, so the button scrolls and can be hidden with the body.
     */
    private CuteButton bodyButton(String label, int x, int y, int w, Runnable action) {
        CuteButton b = button(label, x, py(y), w, 18, action);
        bodyWidgets.add(b);
        return b;
    }

    /**
     * A borderless box inset 5 px inside the frame drawn by `extractRenderState`, with the label
     * as its hint when empty.
     */
    private EditBox field(String label, String value, int x, int y, int w, int max) {
        EditBox box = new EditBox(font, x + 5, py(y) + 5, w - 10, 10, Component.literal(label));
        box.setBordered(false);
        box.setTextColor(WHITE);
        box.setTextShadow(false);
        box.setTextColorUneditable(MUTED);
        box.setHint(Component.literal(label).withColor(0xBBA9CA));
        box.setMaxLength(max);
        box.setValue(value);
        addRenderableWidget(box);
        bodyWidgets.add(box);
        return box;
    }
    private void profile() {
        // Names are limited to 24 characters, and only the chief may edit while nothing is
        // pending.
        nameField = field(ClanText.t("vanillaclans.clan_name_64c929"), name, left + 14, 80, Math.min(210, panelW - 150), 24);
        nameField.setEditable(chief() && !pending);
        for (int i = 0; i < ClanData.COLORS.length; i++) {
            int c = ClanData.COLORS[i];
            // Eight swatches per row: index 10 sits at column 2 and row 1, so x is left+54 and y
            // body 137; the selected colour shows a dot.
            CuteButton b = bodyButton(color == c ? "●" : "■", left + 14 + i % 8 * 20, 115 + i / 8 * 22, 18, () -> {
                color = c;
                refresh();
            });
            b.swatch(c).selected(color == c);
            b.setTooltip(Tooltip.create(Component.literal(String.format("#%06X", c))));
            b.active = chief() && !pending;
        }
        // Opens the banner view.
        bodyButton(creating ? ClanText.t("vanillaclans.create_banner_d3a9ce") : ClanText.t("vanillaclans.edit_banner_cd4a00"), left + panelW - 124, 158, 108, () -> {
            preserve();
            tab = 1;
            status = "";
            refresh();
        });
        if (!creating) {
            // Opens the role list; it is offered only for an existing clan.
            bodyButton(ClanText.t("vanillaclans.manage_roles_28bf74"), left + 14, 158, 108, () -> {
                preserve();
                tab = 3;
                profileScroll = 0;
                status = "";
                refresh();
            });
        }
        CuteButton titles = addRenderableWidget(RoleVisibility.button(left + 14, py(186), 144));
        bodyWidgets.add(titles);
    }

    private void roles() {
        ClanData.Clan c = ClansClient.own();
        if (c == null) {
            // Without clan data the role view stays empty.
            return;
        }
        CuteButton create = bodyButton(ClanText.t("vanillaclans.create_role_e14f88"), left + 14, 68, 110, () -> {
            preserve();
            minecraft.gui.setScreen(new RoleEditorScreen(this, null));
        });
        create.active = manager() && !pending;
        List<Map.Entry<String, ClanData.Role>> roles = roleList();
        for (int row = 0; row < roles.size(); row++) {
            var e = roles.get(row);
            CuteButton edit = bodyButton(ClanText.t("vanillaclans.edit_104f3b"), left + panelW - 176, 100 + row * 28, 80, () -> {
                preserve();
                minecraft.gui.setScreen(new RoleEditorScreen(this, e.getKey()));
            });
            // Chiefs may edit every role; other managers only roles ranked strictly below their
            // own and without the manage right.
            edit.active = manager() && !pending && (chief()
                    || e.getValue().rank < c.rank(minecraft.player.getUUID()) && !e.getValue().manage);
            // The three built-in role keys get no Delete button.
            if (!List.of("chief", "citizen", "lieutenant").contains(e.getKey())) {
                CuteButton del = bodyButton(ClanText.t("vanillaclans.delete_ffa5a8"), left + panelW - 90, 100 + row * 28, 68, () ->
                        minecraft.gui.setScreen(new ClanConfirmScreen(ok -> {
                            minecraft.gui.setScreen(this);
                            if (ok) {
                                ClanPayloads.Request r = request("role_delete");
                                r.role = e.getKey();
                                submit(r);
                            }
                        }, Component.literal(ClanText.t("vanillaclans.delete_role_b62ca4")),
                        Component.literal(ClanText.t("vanillaclans.members_with_this_role_will_receive_the_default_member__be733a")))));
                // Deleting always needs a rank strictly below the player's own, even for the
                // chief, and non-chiefs cannot delete management roles.
                del.active = manager() && !pending
                        && e.getValue().rank < c.rank(minecraft.player.getUUID())
                        && (chief() || !e.getValue().manage);
            }
        }
    }

    /**
     * Below 388 px the banner view uses tighter columns.
     */
    private boolean narrow() {
        return panelW < 388;
    }

    private void banners() {
        // The picker reads banner and shape through suppliers and writes the chosen shape back, so
        // changes show without a rebuild.
        picker = addRenderableWidget(new BannerPicker(left + (narrow() ? 186 : 188), top + 80, panelW - (narrow() ? 260 : 292), panelH - 139, pickerScroll,
                () -> banner, () -> shape, s -> shape = s));
        picker.active = chief() && !pending;
    }

    private ClanPayloads.Request request(String op) {
        ClanPayloads.Request r = new ClanPayloads.Request();
        r.op = op;
        return r;
    }

    private void save() {
        preserve();
        // The banner goes to the server as the inventory slot index, not as banner data.
        ClanPayloads.Request r = request(creating ? "create" : "edit");
        r.name = name;
        r.color = color;
        r.shape = shape;
        r.slot = slot;
        submit(r);
    }

    /**
     * Only one request may be in flight.
     */
    void submit(ClanPayloads.Request r) {
        if (pending) {
            return;
        }
        pending = true;
        operation = r.op;
        sentAt = System.currentTimeMillis();
        status = ClanText.t("vanillaclans.saving_6b432e");
        statusColor = MUTED;
        ClansClient.send(r);
        // Rebuilding here disables the buttons that `button` now builds as pending.
        refresh();
    }

    @Override
    public void result(boolean success, String message) {
        pending = false;
        status = message;
        statusColor = success ? 0xFF86DDA7 : 0xFFFF8993;
        if (success) {
            if (creating) {
                // A clan that was just founded switches to the overview screen.
                minecraft.gui.setScreen(new ClanScreen());
                return;
            }
            // After a saved edit the form reloads the stored clan values and drops the slot
            // choice.
            if (operation.equals("edit")) {
                slot = -1;
                ClanData.Clan c = ClansClient.own();
                if (c != null) {
                    name = c.name;
                    color = c.color;
                    shape = c.shape;
                    banner = c.banner;
                }
                if (nameField != null) {
                    nameField.setValue(name);
                }
            }
            if (operation.equals("role_add")) {
                roleName = "";
                if (roleField != null) {
                    roleField.setValue("");
                }
            }
        }
        refresh();
    }

    @Override
    public void tick() {
        // If the player's clan disappears while editing, the screen closes; from another view the
        // first call only goes back to the profile, and the next tick leaves.
        if (!creating && ClansClient.own() == null) {
            onClose();
            return;
        }
        // Rebuilds when clan data changed, for example role lists or permissions.
        if (seenRevision != ClansClient.revision) {
            refresh();
        }
        // After 10 seconds without a reply the request counts as failed and the buttons are
        // enabled again.
        if (pending && System.currentTimeMillis() - sentAt > 10_000L) {
            pending = false;
            status = ClanText.t("vanillaclans.no_response_please_try_again_0105c7");
            statusColor = 0xFFFF8993;
            refresh();
        }
    }

    @Override
    public void onClose() {
        // Back and Escape first return from a sub-view to the profile.
        if (tab != 0) {
            profileView();
        } else {
            minecraft.gui.setScreen(new ClanScreen());
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void repositionElements() {
        // A resize rebuilds through `refresh`, so typed text and focus are kept.
        refresh();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float delta) {
        UiScenes.background(g, width, height, scenePage());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        ClanTheme.frame(g, left, top, panelW, panelH);
        BannerTextures.draw(g, banner, shape, left + 14, top + 9, 10, 20);
        // The name is cut to fit, and the colour is made fully opaque.
        g.text(font, font.plainSubstrByWidth(creating ? ClanText.t("vanillaclans.create_clan_118656") : name, panelW - 138), left + 31, top + 15, 0xFF000000 | color, false);
        if (tab != 1) {
            ClanTheme.card(g, left + 8, top + 61, panelW - 16, panelH - 108);
            // Clips body drawing to the same band that `init` uses to hide widgets.
            g.enableScissor(left + 9, top + 63, left + panelW - 9, bodyBottom());
            for (EditBox f : Arrays.asList(nameField, roleField, rankField)) {
                if (f != null && f.visible) {
                    // The outer ring is lighter on a focused field, then a dark inner fill forms
                    // the box behind the text.
                    ClanTheme.rounded(g, f.getX() - 5, f.getY() - 5, f.getWidth() + 10, 18,
                            f.isFocused() ? 0xFFE3C8F2 : 0xFF877197);
                    ClanTheme.rounded(g, f.getX() - 4, f.getY() - 4, f.getWidth() + 8, 16, 0xFF30263F);
                }
            }
            if (tab == 0) {
                drawProfile(g);
            } else {
                drawRoles(g);
            }
            g.disableScissor();
            if (maxProfileScroll() > 0) {
                // With panelH 200 the track is 89 px and the maximum 56, so the thumb is
                // 89*89/145=54 px and moves over 35 px.
                int h = panelH - 111;
                int thumb = Math.max(14, h * h / (h + maxProfileScroll()));
                int y = top + 63 + profileScroll * (h - thumb) / maxProfileScroll();
                g.fill(left + panelW - 13, y, left + panelW - 11, y + thumb, 0xFFE3C8F2);
            }
        } else {
            drawBanners(g, mx, my);
        }
        if (!status.isEmpty()) {
            g.text(font, font.plainSubstrByWidth(status, panelW - 28), left + 14, top + panelH - 39, statusColor, false);
            // Shows the full status as a tooltip, since the line may be cut off.
            if (my >= top + panelH - 43 && my < top + panelH - 27) {
                g.setTooltipForNextFrame(font, Component.literal(status), mx, my);
            }
        }
        // Widgets are drawn after the panel so they lie on top.
        super.extractRenderState(g, mx, my, delta);
        if (dragging >= 0) {
            // The dragged banner is drawn on a later stratum so it appears above every widget at
            // the cursor.
            g.nextStratum();
            g.item(minecraft.player.getInventory().getItem(dragging), mx - 8, my - 8);
        }
    }

    /**
     * Labels and the banner preview scroll with the body through `py`.
     */
    private void drawProfile(GuiGraphicsExtractor g) {
        g.text(font, ClanText.t("vanillaclans.clan_name_605c7e"), left + 14, py(68), MUTED, false);
        g.text(font, ClanText.t("vanillaclans.clan_color_f42e70"), left + 14, py(102), MUTED, false);
        ClanTheme.rounded(g, left + panelW - 112, py(68), 84, 82, 0x703D3045);
        BannerTextures.draw(g, banner, shape, left + panelW - 86, py(74), 32, 64);
    }

    /**
     * Rows use the same 28 px pitch from body y 100 as the buttons in `roles`.
     */
    private void drawRoles(GuiGraphicsExtractor g) {
        List<Map.Entry<String, ClanData.Role>> roles = roleList();
        ClanData.Clan c = ClansClient.own();
        for (int i = 0; i < roles.size(); i++) {
            var e = roles.get(i);
            ClanData.Role role = e.getValue();
            int y = py(100 + i * 28);
            ClanTheme.rounded(g, left + 14, y - 2, panelW - 36, 25, 0x443D3045);
            g.fill(left + 20, y + 2, left + 24, y + 10, 0xFF000000 | ClanData.roleColor(c, e.getKey()));
            g.text(font, font.plainSubstrByWidth(ClanText.roleName(c, e.getKey()), panelW - 218), left + 30, y, WHITE, false);
            g.text(font, font.plainSubstrByWidth(ClanText.t("vanillaclans.rank_52f577")
                            + role.rank + (role.manage ? ClanText.t("vanillaclans.management_81e93a") : role.invite ? ClanText.t("vanillaclans.invitations_a9e33c") : ""), panelW - 218),
                    left + 30, y + 11, MUTED, false);
        }
    }

    void showProfile() {
        profileView();
    }

    /**
     * Shows a success message, for example after a role editor saved, and rebuilds.
     */
    void roleSaved(String message) {
        status = message;
        statusColor = 0xFF86DDA7;
        refresh();
    }

    /**
     * The drop slot sits 71 px from the right edge, or 39 px on narrow panels.
     */
    private int slotX() {
        return left + panelW - (narrow() ? 39 : 71);
    }

    private int slotY() {
        return top + 125;
    }

    /**
     * Nine slots per row at 18 px, with a 4 px gap before the hotbar; slot 27 lands at
     * top+84+54+4=top+142.
     */
    private int invY(int i) {
        return top + 84 + i / 9 * 18 + (i >= 27 ? 4 : 0);
    }

    private void drawBanners(GuiGraphicsExtractor g, int mx, int my) {
        BannerTiles.section(g, left + 8, top + 61, 174, panelH - 108);
        BannerTiles.section(g, left + (narrow() ? 184 : 186), top + 61, panelW - (narrow() ? 252 : 284), panelH - 108);
        OrnateTheme.panel(g, slotX() - (narrow() ? 19 : 27), top + 61, narrow() ? 56 : 72, panelH - 108);
        bannerLabel(g, ClanText.t("vanillaclans.inventory_5158b2"), left + 14, top + 68);
        // 36 slots: three main rows, then the hotbar.
        for (int i = 0; i < 36; i++) {
            int x = left + 14 + i % 9 * 18;
            int y = invY(i);
            int inv = inventoryIndex(i);
            inventorySlot(g, x, y);
            // Marks the slot whose banner is chosen.
            if (slot == inv) {
                g.fill(x + 1, y + 1, x + 17, y + 17, 0x4485FFC0);
            }
            ItemStack stack = minecraft.player.getInventory().getItem(inv);
            g.item(stack, x + 1, y + 1);
            // Item tooltips are hidden while dragging.
            if (mx >= x && mx < x + 18 && my >= y && my < y + 18 && !stack.isEmpty() && dragging < 0) {
                g.setTooltipForNextFrame(font, stack, mx, my);
            }
        }
        bannerLabel(g, ClanText.t("vanillaclans.shapes_400754"), left + (narrow() ? 188 : 190), top + 68);
        bannerLabel(g, ClanText.t("vanillaclans.preview_df9685"), left + panelW - (narrow() ? 54 : 86), top + 68);
        BannerTextures.draw(g, banner, shape, slotX(), top + 82, 19, 38);
        BannerTiles.panel(g, slotX() - 3, slotY() - 3, 24, 24, 3);
        int labelCenter = slotX() + 9;
        bannerLabel(g, ClanText.t("vanillaclans.drop_banner_d98f95"),
                labelCenter - font.width(ClanText.t("vanillaclans.drop_banner_d98f95")) / 2, slotY() + 24);
        bannerLabel(g, ClanText.t("vanillaclans.here_cb2293"),
                labelCenter - font.width(ClanText.t("vanillaclans.here_cb2293")) / 2, slotY() + 34);
        // Shows the chosen item, or a faint plus sign when the slot is empty and no drag is
        // running.
        if (slot >= 0) {
            g.item(minecraft.player.getInventory().getItem(slot), slotX() + 1, slotY() + 1);
        } else if (dragging < 0) {
            g.fill(slotX() + 6, slotY() + 8, slotX() + 12, slotY() + 9, 0x708F775D);
            g.fill(slotX() + 8, slotY() + 6, slotX() + 9, slotY() + 12, 0x708F775D);
        }
        if (bannerSlot(mx, my)) {
            g.fill(slotX(), slotY(), slotX() + 18, slotY() + 18, 0x4485FFC0);
            if (dragging < 0) {
                g.setTooltipForNextFrame(font, font.split(Component.literal(ClanText.t("vanillaclans.drop_a_banner_here_the_item_stays_in_your_inventory_rig_583418")), 170), mx, my);
            }
        }
    }

    private void bannerLabel(GuiGraphicsExtractor g, String text, int x, int y) {
        g.text(font, text, x, y, WHITE, false);
    }

    private static void inventorySlot(GuiGraphicsExtractor g, int x, int y) {
        BannerTiles.panel(g, x, y, 18, 18, 2);
    }

    /**
     * The hit area includes the 3 px frame around the 18 px slot, 24 px square in all.
     */
    private boolean bannerSlot(double x, double y) {
        return x >= slotX() - 3 && x < slotX() + 21 && y >= slotY() - 3 && y < slotY() + 21;
    }

    // Main inventory rows come first, the hotbar is shown as the last row.
    private static int inventoryIndex(int i) {
        // Slot 0 maps to inventory 9 and slot 27 to hotbar index 0.
        return i < 27 ? i + 9 : i - 27;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        if (tab != 1 && x >= left + 8 && x < left + panelW - 8 && y >= top + 63 && y < bodyBottom()) {
            // One wheel notch scrolls 28 px, one role row; scrolling down lowers `vertical` and
            // raises the offset.
            profileScroll = Math.clamp(profileScroll - (int) (vertical * 28), 0, maxProfileScroll());
            refresh();
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (tab != 1 && (event.key() == GLFW.GLFW_KEY_PAGE_UP || event.key() == GLFW.GLFW_KEY_PAGE_DOWN)) {
            // Page Down scrolls down and Page Up scrolls up, by 80 px each, clamped to the range.
            profileScroll = Math.clamp(profileScroll + (event.key() == GLFW.GLFW_KEY_PAGE_DOWN ? 1 : -1) * 80, 0, maxProfileScroll());
            refresh();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Banner input is handled only for the chief and only while nothing is pending.
        if (tab == 1 && chief() && !pending) {
            double x = event.x();
            double y = event.y();
            if (bannerSlot(x, y)) {
                // A right click on the slot clears the choice and goes back to the clan's stored
                // banner.
                if (event.button() == 1) {
                    slot = -1;
                    dragging = -1;
                    ClanData.Clan c = ClansClient.own();
                    banner = c == null ? new ClanData.Banner() : c.banner;
                    return true;
                }
                // A click on the slot while dragging drops the banner, so click-and-click works as
                // well as drag-and-release.
                if (dragging >= 0) {
                    selectBanner(dragging);
                    dragging = -1;
                    return true;
                }
            }
            if (event.button() == 0) {
                for (int i = 0; i < 36; i++) {
                    int sx = left + 14 + i % 9 * 18;
                    int sy = invY(i);
                    if (x >= sx && x < sx + 18 && y >= sy && y < sy + 18) {
                        int inv = inventoryIndex(i);
                        // Only banner items start a drag; any other slot click shows an error and
                        // is still consumed.
                        if (minecraft.player.getInventory().getItem(inv).getItem() instanceof BannerItem) {
                            dragging = inv;
                        } else {
                            status = ClanText.t("vanillaclans.only_banners_can_be_selected_here_6449b1");
                            statusColor = 0xFFFF8993;
                        }
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing the left button over the slot finishes a drag.
        if (tab == 1 && chief() && !pending && dragging >= 0 && event.button() == 0 && bannerSlot(event.x(), event.y())) {
            selectBanner(dragging);
            dragging = -1;
            return true;
        }
        return super.mouseReleased(event);
    }

    private void selectBanner(int inv) {
        try {
            // `fromStack` rejects unusable banners with an exception whose message becomes the
            // status; `slot` stays unchanged then.
            banner = Banners.fromStack(minecraft.player.getInventory().getItem(inv));
            slot = inv;
            status = ClanText.t("vanillaclans.banner_selected_4173f7");
            statusColor = MUTED;
        } catch (IllegalArgumentException e) {
            status = e.getMessage();
            statusColor = 0xFFFF8993;
        }
    }
}
