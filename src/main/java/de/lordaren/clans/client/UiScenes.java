/*
 * Stores, for each dialog page, which of a fixed list of scene textures is drawn behind it,
 * falling back to the page's built-in default. Choices are loaded from a properties file when the
 * class initialises. next advances a page to the following scene and saves the whole map,
 * restoring the previous choice if the save fails. background draws the chosen texture scaled to
 * cover the screen, then a translucent tint.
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
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Local per-page scene choices for the clan dialogs. */
public final class UiScenes {
    public enum Page {
        DIRECTORY(false), MEMBERS(false), INBOX_IN(true), INBOX_OUT(true),
        PROFILE(false), CREATE_PROFILE(false), BANNER(true), ROLE_LIST(false),
        ROLE_CREATE(true), ROLE_COLOR(true), ROLE_ASSIGN(true), MEMBER_MENU(false),
        CONFIRM(true), CONFIRM_LEAVE(true), CONFIRM_KICK(true),
        CONFIRM_TRANSFER(true), CONFIRM_ROLE_DELETE(true);

        /**
         * Default texture for the page; both possible defaults appear in SCENES.
         */
        final String initial;
        Page(boolean workshop) { initial = workshop ? "clan_workshop" : "clan_grove"; }
    }

    private record Scene(String name, String texture) {}
    /**
     * List order is the cycling order. The texture value is both the saved key and the image file
     * name.
     */
    private static final List<Scene> SCENES = List.of(
            new Scene("vanillaclans.workshop_80c342", "clan_workshop"),
            new Scene("vanillaclans.wood_5f624b", "banner_theme_wood"),
            new Scene("vanillaclans.stone_f129fe", "banner_theme_stone"),
            new Scene("vanillaclans.moss_e80823", "banner_theme_moss"),
            new Scene("vanillaclans.moss_studio_c2ad1a", "banner_theme_atelier"),
            new Scene("vanillaclans.banner_shelves_967592", "banner_theme_shelves"),
            new Scene("vanillaclans.village_93ddf1", "clan_grove"));
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("nrwattackclans-scenes.properties");
    /**
     * next stores only non-default choices; a page with no entry uses its initial texture.
     */
    private static final Map<Page, String> choices = new EnumMap<>(Page.class);

    static { reload(); }

    public static void reload() {
        choices.clear();
        if (!Files.exists(FILE)) return;
        try (BufferedReader reader = Files.newBufferedReader(FILE)) {
            Properties properties = new Properties();
            properties.load(reader);
            for (Page page : Page.values()) {
                String value = properties.getProperty(page.name());
                // Values naming no known texture are ignored, and the page keeps its default.
                if (SCENES.stream().anyMatch(s -> s.texture.equals(value))) {
                    choices.put(page, value);
                }
            }
        } catch (IOException | IllegalArgumentException exception) {
            ClansMod.LOG.warn("Could not load local clan UI scenes", exception);
        }
    }

    public static String scene(Page page) {
        return choices.getOrDefault(page, page.initial);
    }

    public static String name(Page page) {
        // orElseThrow cannot fire, because scene always returns a listed texture.
        return ClanText.t(SCENES.stream().filter(s -> s.texture.equals(scene(page)))
                .findFirst().orElseThrow().name);
    }

    /** Number of bundled dialog backgrounds available for client-side selection. */
    public static int count() {
        return SCENES.size();
    }

    public static boolean next(Page page) {
        String old = scene(page);
        int index = 0;
        while (!SCENES.get(index).texture.equals(old)) index++;
        // Wraps around: from "clan_grove" at index 6 it goes to index 0, "clan_workshop".
        String value = SCENES.get((index + 1) % SCENES.size()).texture;
        // A page's default is stored as the absence of an entry, keeping the file small.
        if (value.equals(page.initial)) choices.remove(page);
        else choices.put(page, value);
        try {
            Files.createDirectories(FILE.getParent());
            Properties properties = new Properties();
            choices.forEach((p, s) -> properties.setProperty(p.name(), s));
            Path temporary = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(temporary)) {
                properties.store(writer, "Vanilla Clans - local scene per UI page");
            }
            try {
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException atomicUnavailable) {
                Files.move(temporary, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException exception) {
            // Restores the in-memory choice that was in place before the failed save.
            if (old.equals(page.initial)) choices.remove(page); else choices.put(page, old);
            ClansMod.LOG.warn("Could not save local clan UI scene", exception);
            return false;
        }
    }

    public static CuteButton button(Page page, int x, int y) {
        CuteButton[] ref = new CuteButton[1];
        ref[0] = new CuteButton(ClanText.t("vanillaclans.scene_edc02c"), x, y, 60, 18, () -> {
            boolean saved = next(page);
            ref[0].setTooltip(Tooltip.create(Component.literal(saved
                    ? ClanText.t("vanillaclans.scene_8a5b9a") + name(page)
                    : ClanText.t("vanillaclans.could_not_save_the_scene_6de221"))));
        });
        ref[0].setTooltip(Tooltip.create(Component.literal(ClanText.t("vanillaclans.scene_8a5b9a") + name(page))));
        return ref[0];
    }

    /** Draws a centred crop of the 1536x1024 scene texture that covers the whole screen, then a tint. */
    public static void background(GuiGraphicsExtractor g, int width, int height, Page page) {
        // Cover scaling takes the larger ratio. At 1920x1080, 1.25 beats about 1.055, so sw is
        // 1536 and sh 864, and the source starts 80 rows down, showing the full width with 80 rows
        // cropped top and bottom.
        double scale = Math.max(width / 1536.0, height / 1024.0);
        int sw = (int) Math.round(width / scale), sh = (int) Math.round(height / scale);
        Identifier texture = Identifier.fromNamespaceAndPath("nrwattackclans", "textures/gui/" + scene(page) + ".png");
        g.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, (1536 - sw) / 2F, (1024 - sh) / 2F,
                width, height, sw, sh, 1536, 1024);
        // A translucent dark wash over the scene keeps the panels readable.
        g.fill(0, 0, width, height, 0x38211A30);
    }
}
