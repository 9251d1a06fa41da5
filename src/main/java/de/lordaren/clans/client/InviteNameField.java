/*
 * An EditBox for entering a player name, with a dropdown of completions taken from the server's
 * command suggestions for "clan invite <prefix>". Editing or gaining focus sets due 100 ms ahead;
 * the request goes out only when updateSuggestions is called after that time. revision invalidates
 * any in-flight answer whenever dismiss runs or a newer request starts. Keys, clicks and scrolling
 * enter through suggestionKey, popupClick and popupScroll, and renderDropdown draws the list;
 * selected indexes names, and first is the top visible row.
 */
package de.lordaren.clans.client;

import com.mojang.brigadier.ParseResults;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ClientSuggestionProvider;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class InviteNameField extends EditBox {
    /**
     * Pixel height of one dropdown row.
     */
    private static final int ROW = 22;
    private List<String> names = List.of();
    /**
     * Captured at the first request after a dismiss, so Tab-completing a name does not narrow
     * later lists to that name.
     */
    private String prefix;
    /**
     * completing silences the responder during programmatic setValue; tabAccepted records that the
     * selected name is already in the field.
     */
    private boolean completing, pending, editable = true, tabAccepted;
    private long revision, due;
    /**
     * queuedKey holds a navigation key pressed before suggestions arrived, to be replayed when
     * they do.
     */
    private int selected = -1, first, queuedKey;

    public InviteNameField(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
        // A user edit clears the list and debounces the next request by 100 ms.
        setResponder(value -> { if (!completing) { dismiss(); due = System.currentTimeMillis() + 100; } });
    }

    @Override
    public void setEditable(boolean value) { super.setEditable(value); editable = value; if (!value) dismiss(); }
    @Override
    public void setFocused(boolean value) {
        // Only a fresh gain of focus schedules a request, so repeated setFocused(true) calls do
        // not keep pushing it back.
        boolean changed = value != isFocused();
        super.setFocused(value);
        if (!value) dismiss();
        else if (changed) due = System.currentTimeMillis() + 100;
    }
    public List<String> suggestions() { return names; }
    public boolean dropdownOpen() { return isFocused() && editable && isActive() && !names.isEmpty(); }
    public int popupX() { return getX() - 5; }
    public int popupY() { return getY() + getHeight() + 6; }
    /**
     * Visible rows: 1 to 5 that fit between the popup top and the screen bottom minus 10 px,
     * capped at the number of names. With a height of 240 and popupY of 150, (240-150-10)/22 = 3.
     */
    private int rows() { Screen screen = Minecraft.getInstance().gui.screen(); return Math.min(names.size(), Math.max(1, Math.min(5, ((screen == null ? 240 : screen.height) - popupY() - 10) / ROW))); }
    /**
     * The hit area includes the 5 px border on each side, which is why the width is getWidth()+10.
     */
    private boolean inside(double x, double y) { return dropdownOpen() && x >= popupX() && x < popupX() + getWidth() + 10 && y >= popupY() && y < popupY() + rows() * ROW + 4; }

    public void dismiss() { revision++; names = List.of(); prefix = null; pending = false; due = 0; selected = -1; first = 0; queuedKey = 0; tabAccepted = false; }
    /**
     * due of 0 means nothing is scheduled; clearing it before calling request makes the request
     * fire once.
     */
    public void updateSuggestions() { if (due != 0 && System.currentTimeMillis() >= due && isFocused() && editable) { due = 0; request(); } }

    private void request() {
        // Only one request is in flight at a time.
        if (pending) return;
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        if (connection == null) return;
        if (prefix == null) prefix = getValue();
        String previous = getValue();
        // The answer is kept only if revision has not moved since this point.
        long request = ++revision;
        pending = true;
        var dispatcher = connection.getCommands();
        ParseResults<ClientSuggestionProvider> parsed = dispatcher.parse("clan invite " + prefix, connection.getSuggestionsProvider());
        // The future may complete on another thread; mc.execute moves the handling back to the
        // client thread before any field is touched.
        dispatcher.getCompletionSuggestions(parsed).whenComplete((suggestions, error) -> mc.execute(() -> {
            if (request != revision) return;
            pending = false;
            // The answer is ignored if the request failed, the field lost focus or editability,
            // the field left the current screen, or the text changed.
            if (error != null || !editable || !isFocused() || mc.gui.screen() == null || !mc.gui.screen().children().contains(this) || !getValue().equals(previous)) return;
            // Only strings of 1 to 16 letters, digits or underscores are kept; they are
            // deduplicated and sorted case-insensitively.
            names = suggestions.getList().stream().map(s -> s.getText()).filter(n -> n.matches("[A-Za-z0-9_]{1,16}")).distinct().sorted(String.CASE_INSENSITIVE_ORDER).toList();
            int key = queuedKey; queuedKey = 0;
            if (!names.isEmpty() && key != 0) { navigate(key); }
        }));
    }

    /**
     * Scrolls so that selected falls in [first, first+rows).
     */
    private void visibleSelection() { if (selected < first) first = selected; if (selected >= first + rows()) first = selected - rows() + 1; first = Math.max(0, first); }
    private void accept(boolean close) {
        if (names.isEmpty()) return;
        if (selected < 0) selected = 0;
        completing = true;
        // The try/finally restores completing even if setValue throws, so the responder does not
        // stay silenced.
        try { setValue(names.get(selected)); setCursorPosition(getValue().length()); }
        finally { completing = false; }
        // Enter or a click closes the list; Tab leaves it open for cycling.
        if (close) dismiss(); else { tabAccepted = true; visibleSelection(); }
    }
    private void navigate(int key) {
        if (names.isEmpty()) return;
        if (key == GLFW.GLFW_KEY_ENTER) { accept(true); return; }
        if (key == GLFW.GLFW_KEY_TAB || key == -GLFW.GLFW_KEY_TAB) {
            int step = key < 0 ? -1 : 1;
            // With names [a,b,c]: a first Tab picks "a", the next gives "b", and a Shift+Tab from
            // "a" wraps to "c". A row highlighted by the arrow keys is accepted without moving.
            if (selected < 0) selected = step < 0 ? names.size() - 1 : 0;
            else if (tabAccepted) selected = Math.floorMod(selected + step, names.size());
            accept(false);
            return;
        }
        // Down is the only other key that reaches this point, so it steps +1; both directions
        // wrap.
        int step = key == GLFW.GLFW_KEY_UP ? -1 : 1;
        selected = selected < 0 ? (step < 0 ? names.size() - 1 : 0) : Math.floorMod(selected + step, names.size());
        tabAccepted = false;
        visibleSelection();
    }

    /**
     * Handles the suggestion navigation keys; Shift+Tab is passed on as the negated Tab code.
     */
    public boolean suggestionKey(KeyEvent event) {
        if (!isFocused() || !isActive() || !editable || event.hasControlDown() || event.hasAltDown()) return false;
        int key = event.key();
        // Escape is consumed only when there is a list, a pending request or a scheduled one to
        // cancel.
        if (key == GLFW.GLFW_KEY_ESCAPE && (dropdownOpen() || pending || due != 0)) { dismiss(); return true; }
        if (key != GLFW.GLFW_KEY_TAB && key != GLFW.GLFW_KEY_DOWN && key != GLFW.GLFW_KEY_UP && key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        if (key == GLFW.GLFW_KEY_KP_ENTER) key = GLFW.GLFW_KEY_ENTER;
        if (key == GLFW.GLFW_KEY_TAB && event.hasShiftDown()) key = -GLFW.GLFW_KEY_TAB;
        if (dropdownOpen()) { navigate(key); return true; }
        // Enter with nothing open or pending is left to the EditBox.
        if (key == GLFW.GLFW_KEY_ENTER && !pending && due == 0) return false;
        // The key is queued, and the request skips the debounce.
        queuedKey = key; due = 0; request();
        return true;
    }
    @Override public boolean keyPressed(KeyEvent event) { return suggestionKey(event) || super.keyPressed(event); }

    public boolean popupClick(MouseButtonEvent event) {
        // A click outside closes the list but returns false, so the click is not consumed.
        if (!inside(event.x(), event.y())) { if (dropdownOpen()) dismiss(); return false; }
        if (event.button() == 0) {
            // The row is found after the 2 px border: with popupY 100, y 135 gives (135-102)/22 =
            // 1, the second visible row.
            int row = (int) (event.y() - popupY() - 2) / ROW;
            if (row >= 0 && row < rows()) { selected = first + row; accept(true); }
        }
        // Every click inside the popup is consumed, whichever button it is.
        return true;
    }

    public boolean popupScroll(double x, double y, double amount) {
        if (!inside(x, y)) return false;
        // A positive amount scrolls up; with 8 names and 5 rows, first stays in [0,3].
        first = Math.clamp(first - (int) amount, 0, Math.max(0, names.size() - rows()));
        return true;
    }

    public void renderDropdown(GuiGraphicsExtractor g, int mx, int my) {
        if (!dropdownOpen()) return;
        Minecraft mc = Minecraft.getInstance();
        int x = popupX(), y = popupY(), w = getWidth() + 10, h = rows() * ROW + 4;
        g.nextStratum();
        ClanTheme.rounded(g, x, y, w, h, 0xFFB49BC6);
        ClanTheme.rounded(g, x + 1, y + 1, w - 2, h - 2, 0xFF30263F);
        for (int row = 0; row < rows(); row++) {
            int index = first + row, ry = y + 2 + row * ROW;
            String name = names.get(index); boolean hover = mx >= x + 2 && mx < x + w - 2 && my >= ry && my < ry + ROW;
            if (hover || index == selected) ClanTheme.rounded(g, x + 2, ry, w - 4, ROW, 0xFF59466B);
            PlayerInfo info = mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(name);
            // Names missing from the player list fall back to the offline-mode UUID derived from
            // "OfflinePlayer:" plus the name.
            UUID id = info == null ? UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)) : info.getProfile().id();
            PlayerHeads.draw(g, id.toString(), x + 5, ry + 3, 16);
            g.text(mc.font, name, x + 27, ry + 7, 0xFFFFF0D9, false);
        }
        if (names.size() > rows()) {
            // The thumb is proportional to the visible share, with a minimum of 8 px. With 10
            // names and 5 rows (h=114), the thumb is 55 px, and first=5 puts it at y+2+5*55/5 =
            // y+57.
            int thumb = Math.max(8, (h - 4) * rows() / names.size());
            int sy = y + 2 + first * (h - 4 - thumb) / (names.size() - rows());
            g.fill(x + w - 4, sy, x + w - 2, sy + thumb, 0xFFE3C8F2);
        }
    }
}
