// Stand-in host: the console steps of the local client (`ui ...` lines), see README.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.server.packs.PackType;

import org.lwjgl.glfw.GLFW;

/**
 * Drives the local client's GUI like a person would. Steps:
 * show [all] [X Y] | click LABEL[#n] or X Y | rclick ... | press X Y | release X Y | type TEXT |
 * key [shift+]NAME | scroll X Y AMOUNT | tab | chat | nametags | reload | textures.
 * A LABEL matches a widget's label or tooltip, exactly or else by its start; #n picks the n-th.
 */
public final class ClientConsole {
    /**
     * Mouse position shared by every step and kept between console lines. It stays -1,-1 until a
     * step sets it through point: scroll, a click-type step, or show with coordinates. release
     * reads the old value as the start of its drag.
     */
    private static int mouseX = -1, mouseY = -1;

    /**
     * Runs one `ui` line on the client via runAsClient. The screen is read once before the switch,
     * so input steps act on whatever screen was open when the line began.
     */
    public static void run(String rest, PrintStream out) {
        Minecraft mc = Minecraft.getInstance();
        mc.runAsClient(() -> {
            // Splits after trimming, into the step word and the rest. For example, "click Kick #2"
            // gives step "click" and arg "Kick #2". An empty line gives step "", which ends in the
            // unknown-step message.
            String[] words = rest.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            Screen screen = mc.gui.screen();
            switch (words[0]) {
                case "show" -> show(screen, arg, out);
                case "tab" -> {
                    // Each listing step draws into a fresh extractor, then prints its recorded ops
                    // with all=false, so fills are left out.
                    GuiGraphicsExtractor g = new GuiGraphicsExtractor();
                    mc.gui.hud.getTabList().extractRenderState(g, mc.gui.width);
                    print(g.ops, false, out);
                }
                case "chat" -> {
                    GuiGraphicsExtractor g = new GuiGraphicsExtractor();
                    mc.gui.hud.getChat().extractRenderState(g);
                    print(g.ops, false, out);
                }
                case "nametags" -> nameTags(mc, out);
                case "reload" -> {
                    ResourceLoader.get(PackType.CLIENT_RESOURCES).reload(mc.getResourceManager());
                    out.println("> resources reloaded");
                }
                case "textures" -> mc.getTextureManager().registered().forEach((id, t) -> out.println("> texture " + id + " " + t.label()));
                case "click", "rclick", "press", "release", "type", "key", "scroll" -> {
                    // Input steps need an open screen; without one, only "no screen" is printed
                    // and nothing is sent.
                    if (screen == null) out.println("> no screen");
                    else act(screen, words[0], arg, out);
                }
                default -> out.println("> unknown ui step: " + rest);
            }
        });
    }

    /** The name tags of the other players as the local client submits them, with the banner quads beside them. */
    private static void nameTags(Minecraft mc, PrintStream out) {
        // Without a connection, nothing is printed at all. Each listed player gets a new render
        // state and collector, so the lines printed under one player come only from that player's
        // tag.
        if (mc.connection == null) return;
        AvatarRenderer renderer = new AvatarRenderer();
        for (PlayerInfo player : mc.connection.getListedOnlinePlayers()) {
            // The local player is skipped by comparing UUIDs, matching how the name-tag mixin keys
            // players by profile id rather than by name.
            if (mc.player != null && player.getProfile().id().equals(mc.player.getUUID())) continue;
            EntityRenderState state = new EntityRenderState();
            SubmitNodeCollector collector = new SubmitNodeCollector();
            renderer.extractRenderState(player, state);
            renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
            for (SubmitNodeCollector.NameTag tag : collector.nameTags) out.println("> nametag " + Game.show(tag.text()));
            // Vertices are read four at a time as one quad, and only the first vertex of each
            // group is printed, with its type, texture, x and colour.
            for (int i = 0; i < collector.vertices.size(); i += 4) {
                SubmitNodeCollector.Vertex v = collector.vertices.get(i);
                out.printf("> quad %s %s x=%.3f color=#%08x%n", v.type().name(), v.type().texture(), v.position().x, v.color());
            }
        }
    }

    /**
     * Each branch sets handled, and then one summary line reports it together with the mouse and
     * the screen open now. An unknown key or a missing widget returns early, after printing its
     * own message and no summary.
     */
    private static void act(Screen screen, String step, String arg, PrintStream out) {
        boolean handled;
        switch (step) {
            case "type" -> {
                handled = false;
                // Each code point goes to charTyped on its own. handled is true if any one of them
                // was handled, so "ab" reports handled even when only 'b' was taken.
                for (int c : arg.codePoints().toArray()) handled |= screen.charTyped(c);
            }
            case "key" -> {
                // The input is lowercased and split on '+', and every part but the last is a
                // modifier. For example, "Shift+Tab" gives mods GLFW_MOD_SHIFT and key
                // GLFW_KEY_TAB. Unknown modifier words add 0 and do not cause an error.
                String[] parts = arg.toLowerCase().split("\\+");
                int mods = 0;
                for (int i = 0; i < parts.length - 1; i++) mods |= switch (parts[i]) {
                    case "shift" -> GLFW.GLFW_MOD_SHIFT;
                    case "ctrl" -> GLFW.GLFW_MOD_CONTROL;
                    case "alt" -> GLFW.GLFW_MOD_ALT;
                    default -> 0;
                };
                int key = switch (parts[parts.length - 1]) {
                    case "tab" -> GLFW.GLFW_KEY_TAB;
                    case "enter" -> GLFW.GLFW_KEY_ENTER;
                    case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
                    case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
                    case "delete" -> GLFW.GLFW_KEY_DELETE;
                    case "space" -> GLFW.GLFW_KEY_SPACE;
                    case "up" -> GLFW.GLFW_KEY_UP;
                    case "down" -> GLFW.GLFW_KEY_DOWN;
                    case "left" -> GLFW.GLFW_KEY_LEFT;
                    case "right" -> GLFW.GLFW_KEY_RIGHT;
                    case "home" -> GLFW.GLFW_KEY_HOME;
                    case "end" -> GLFW.GLFW_KEY_END;
                    case "pageup" -> GLFW.GLFW_KEY_PAGE_UP;
                    case "pagedown" -> GLFW.GLFW_KEY_PAGE_DOWN;
                    // Only the names listed here are accepted. A letter such as "a" gives -1 and
                    // is reported as an unknown key.
                    default -> -1;
                };
                if (key < 0) {
                    out.println("> unknown key: " + arg);
                    return;
                }
                handled = screen.keyPressed(new KeyEvent(key, 0, mods));
            }
            case "scroll" -> {
                // Expects "X Y AMOUNT". The mouse moves first, then only a vertical scroll of
                // AMOUNT is sent. A missing or non-numeric part throws instead of printing a
                // message.
                String[] p = arg.trim().split(" +");
                point(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
                handled = screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(p[2]));
            }
            case "release" -> {
                // The old mouse position is saved before target moves it, because the drag delta
                // is new minus old. For example, after "press 10 20", "release 30 25" sends
                // mouseDragged with 20,5 and then mouseReleased at 30,25, both with button 0.
                int x0 = mouseX, y0 = mouseY;
                int[] at = target(screen, arg, out);
                if (at == null) return;
                MouseButtonEvent event = new MouseButtonEvent(at[0], at[1], 0);
                screen.mouseDragged(event, at[0] - x0, at[1] - y0);
                handled = screen.mouseReleased(event);
            }
            default -> {
                // Covers click, rclick and press, where rclick uses button 1. The release goes to
                // the screen open after the click, which may be one the click just opened. It is
                // skipped for press, so a later release step can finish a drag, and skipped when
                // the click left no screen.
                int[] at = target(screen, arg, out);
                if (at == null) return;
                MouseButtonEvent event = new MouseButtonEvent(at[0], at[1], step.equals("rclick") ? 1 : 0);
                handled = screen.mouseClicked(event, false);
                Screen after = Minecraft.getInstance().gui.screen();
                if (!step.equals("press") && after != null) after.mouseReleased(event);
            }
        }
        // The screen is read again here so the summary shows any screen change the step caused.
        Screen now = Minecraft.getInstance().gui.screen();
        out.println("> " + step + " " + (handled ? "handled" : "not handled") + " at " + mouseX + "," + mouseY
                + "; screen " + (now == null ? "none" : now.getClass().getSimpleName()));
    }

    private static void point(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** The point "X Y", or the centre of the widget named by its label or tooltip (with #n for the n-th). */
    private static int[] target(Screen screen, String arg, PrintStream out) {
        // Plain coordinates, negative ones included, set the mouse directly with no widget lookup.
        if (arg.matches("-?\\d+ +-?\\d+")) {
            String[] p = arg.split(" +");
            point(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            return new int[]{mouseX, mouseY};
        }
        int n = 1, hash = arg.lastIndexOf('#');
        // A trailing "#n" picks the n-th match. For example, "Kick #2" gives n=2 and arg "Kick".
        // hash > 0 keeps a label that starts with '#' whole, and "Kick#x" stays the full label.
        if (hash > 0 && arg.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(arg.substring(hash + 1));
            arg = arg.substring(0, hash).trim();
        }
        List<AbstractWidget> exact = new ArrayList<>(), start = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            // Only visible widgets can be targeted. Exact matches on the label or tooltip win over
            // prefix matches, and prefix matches are used only when no exact match exists. The
            // order of matches is the screen's children order.
            if (!(child instanceof AbstractWidget w) || !w.visible) continue;
            String label = w.getMessage().getString(), tip = w.getTooltip() == null ? "" : w.getTooltip().message().getString();
            if (label.equals(arg) || tip.equals(arg)) exact.add(w);
            else if (label.startsWith(arg) || tip.startsWith(arg)) start.add(w);
        }
        List<AbstractWidget> found = exact.isEmpty() ? start : exact;
        if (found.size() < n) {
            out.println("> no widget " + arg + (n > 1 ? " #" + n : ""));
            return null;
        }
        AbstractWidget w = found.get(n - 1);
        // Aims at the widget's centre using integer division. For example, a widget at 10,20 sized
        // 101x20 gives 60,30.
        point(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
        return new int[]{mouseX, mouseY};
    }

    private static void show(Screen screen, String arg, PrintStream out) {
        if (screen == null) {
            out.println("> no screen");
            return;
        }
        // "all" switches on fills and is then removed from the text, and any remaining "X Y" moves
        // the mouse first. "show all 5 7" draws with fills at 5,7. A bare "show" gives one empty
        // part and keeps the old mouse position.
        boolean all = arg.startsWith("all");
        String[] p = arg.replace("all", "").trim().split(" +");
        if (p.length == 2) point(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        // The background and the screen share one extractor, so the background's ops come first in
        // the printout.
        screen.extractBackground(g, mouseX, mouseY, 0);
        screen.extractRenderState(g, mouseX, mouseY, 0);
        out.println("> screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" mouse " + mouseX + "," + mouseY);
        print(g.ops, all, out);
        // Lists every widget child, hidden ones included and marked as such, unlike target, which
        // skips them.
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget w)) continue;
            StringBuilder line = new StringBuilder("> widget " + w.getClass().getSimpleName() + " \"" + w.getMessage().getString() + "\" "
                    + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight() + (w.active ? " active" : " inactive"));
            if (!w.visible) line.append(" hidden");
            if (selected(w)) line.append(" selected");
            if (w.isFocused()) line.append(" focused");
            if (w instanceof EditBox box) line.append(" value=\"").append(box.getValue()).append('"').append(box.isEditable() ? "" : " readonly");
            if (w.getTooltip() != null) line.append(" tip=\"").append(w.getTooltip().message().getString()).append('"');
            out.println(line);
        }
    }

    /** A widget's own "selected" flag, where its class has one (the mod's buttons keep it private). */
    private static boolean selected(AbstractWidget w) {
        // Walks from the widget's class up to, but not including, AbstractWidget, and stops at the
        // first class that declares a field named "selected". A field of that name that is not
        // boolean counts as not selected. setAccessible lets private fields be read.
        for (Class<?> c = w.getClass(); c != AbstractWidget.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("selected");
                if (f.getType() != boolean.class) return false;
                f.setAccessible(true);
                return f.getBoolean(w);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return false;
    }

    /** Prints texts, blits (runs of the same texture as one line), items, tooltips; fills only with all. */
    private static void print(List<GuiGraphicsExtractor.Op> ops, boolean all, PrintStream out) {
        for (int i = 0; i < ops.size(); i++) {
            GuiGraphicsExtractor.Op op = ops.get(i);
            // A component, when present, is shown through Game.show in preference to the op's
            // plain text.
            String where = op.x() + "," + op.y(), text = op.component() == null ? op.text() : Game.show(op.component());
            switch (op.kind()) {
                // The colour is masked to its low 24 bits, so the alpha is left out of text lines.
                case "text" -> out.printf("> text %s #%06x %s%n", where, op.color() & 0xFFFFFF, text);
                case "blit" -> {
                    int run = 1;
                    while (i + run < ops.size() && ops.get(i + run).kind().equals("blit") && ops.get(i + run).text().equals(op.text())) run++;
                    out.println("> blit " + op.text() + " " + where + " " + op.w() + "x" + op.h() + (run > 1 ? " x" + run : ""));
                    i += run - 1;
                }
                case "item" -> out.println("> item " + op.text() + " " + where);
                case "tooltip" -> out.println("> tooltip " + text);
                // Fills are printed only in show all. Op kinds not listed here are skipped without
                // output.
                case "fill" -> { if (all) out.printf("> fill %s %dx%d #%08x%n", where, op.w(), op.h(), op.color()); }
                default -> { }
            }
        }
    }
}
