/*
 * Holds one client-side flag for whether clan role titles are shown. It is read from a properties
 * file in the config directory when the class loads, and written back through a temporary file
 * when toggled. Other code reads visible(), chat() removes marked role fragments from chat
 * components while the flag is off, and button() offers a toggle that saves and then updates its
 * own label and tooltip.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanText;
import de.lordaren.clans.ClansMod;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Local preference for hiding clan-role titles in chat and the tab list. */
public final class RoleVisibility {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("nrwattackclans-display.properties");
    /**
     * Defaults to shown.
     */
    private static boolean visible = true;

    static { reload(); }

    public static boolean visible() { return visible; }

    public static void reload() {
        // Reset first, so a missing or unreadable file leaves titles shown.
        visible = true;
        if (!Files.exists(FILE)) return;
        try (BufferedReader reader = Files.newBufferedReader(FILE)) {
            Properties properties = new Properties();
            properties.load(reader);
            // Only the value "false", in any case, hides titles; a missing key or any other value
            // shows them.
            visible = !"false".equalsIgnoreCase(properties.getProperty("showRoles"));
        } catch (IOException | IllegalArgumentException exception) {
            ClansMod.LOG.warn("Could not load local role visibility", exception);
        }
    }

    public static boolean setVisible(boolean value) {
        try {
            Files.createDirectories(FILE.getParent());
            Properties properties = new Properties();
            properties.setProperty("showRoles", Boolean.toString(value));
            // The data is written to a .tmp sibling and then moved over the real file, so a failed
            // write leaves the old file intact; when an atomic move is unsupported, a plain
            // replacing move is used.
            Path temporary = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(temporary)) {
                properties.store(writer, "Vanilla Clans - personal display preferences");
            }
            try {
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException atomicUnavailable) {
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
            // The flag changes only after the file is saved; on failure it stays as it was and
            // false is returned.
            visible = value;
            // rescaleChat is called so the chat display is rebuilt after the change.
            Minecraft.getInstance().gui.hud.getChat().rescaleChat();
            return true;
        } catch (IOException exception) {
            ClansMod.LOG.warn("Could not save local role visibility", exception);
            return false;
        }
    }

    public static String label() {
        return ClanText.t(visible ? "vanillaclans.role_titles_on" : "vanillaclans.role_titles_off");
    }

    public static CuteButton button(int x, int y, int width) {
        // A one-element array lets the click handler reach the button it belongs to.
        CuteButton[] button = new CuteButton[1];
        button[0] = new CuteButton(label(), x, y, width, 18, () -> {
            boolean saved = setVisible(!visible);
            button[0].setMessage(Component.literal(label()));
            button[0].setTooltip(Tooltip.create(Component.literal(ClanText.t(saved
                    ? "vanillaclans.role_titles_hint" : "vanillaclans.display_save_failed"))));
        });
        button[0].setTooltip(Tooltip.create(Component.literal(ClanText.t("vanillaclans.role_titles_hint"))));
        return button[0];
    }

    /** Drops role-title fragments marked by this mod when titles are hidden, keeping all other text and formatting. */
    public static Component chat(Component original) {
        // The first pass only looks for a fragment carrying the role insertion marker; returning a
        // value stops the visit early, and unmarked components are returned unchanged.
        boolean marked = original.visit((style, text) -> "nrwattackclans:role".equals(style.getInsertion())
                ? Optional.of(true) : Optional.empty(), Style.EMPTY)
                .orElse(false);
        if (!marked) return original;
        MutableComponent result = Component.empty();
        // The second pass rebuilds the text as flat literals. Marked fragments are kept only while
        // titles are visible, with the marker cleared; all other fragments keep their style.
        original.visit((style, text) -> {
            if ("nrwattackclans:role".equals(style.getInsertion())) {
                if (visible) result.append(Component.literal(text).withStyle(style.withInsertion(null)));
            } else result.append(Component.literal(text).withStyle(style));
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }
}
