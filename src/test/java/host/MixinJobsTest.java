/*
 * Checks the clan tags that chat, private messages and name tags carry, by running host scripts
 * and matching each receiving player's printed lines. Modded viewers see the GLYPH banner slot in
 * front of a tagged name; other viewers get the tags without it.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs carried by the mixins on chat and name tags, played through the host. */
class MixinJobsTest {
    @TempDir Path world;

    /**
     * A character drawn in the banner_slot font, expected before the sender's tags for modded
     * viewers.
     */
    private static final String GLYPH = "\uE000(font:nrwattackclans:banner_slot)";

    @Test
    void chatAndPrivateMessagesCarryTheSendersClanTags() throws Exception {
        String out = Play.run(world, Play.REDS + """
                join Cara modded
                join Dan
                chat Alex hi
                chat Dan hey
                cmd Alex /msg Cara psst
                cmd Bob /msg Dan yo
                """);
        // Alex's prefix as chat shows it; Cara and Dan both see it, only Cara with the glyph,
        // while Dan has no clan and sends a plain "<Dan>" line.
        String alex = "{#ffffff}[Reds] {#aaaaaa}[Citizen] {-}Alex";
        Play.has(out, "[Cara] chat: " + GLYPH + alex + "{#555555} › {-}hi", "[Dan] chat: " + alex + "{#555555} › {-}hi",
                "[Cara] chat: <Dan> hey",
                "[Cara] chat: {#aaaaaa}" + GLYPH + "{#ffffff}[Reds] {#aaaaaa}[Citizen] Alex whispers to you: psst",
                "[Alex] chat: " + alex + " → Cara › psst",
                "[Dan] chat: {#ffffff}[Reds] {#ffaa00}[Clan Chief] {#aaaaaa}Bob whispers to you: yo");
    }

    @Test
    void localChatDrawsBannersAndDropsRoleTitlesWhenSwitchedOff() throws Exception {
        String out = Play.run(world, Play.WOLVES_WITH_BOB + """
                chat Bob hi all
                ui chat
                cmd Alex /clan
                ui click Profile
                ui click Role titles: on
                ui chat
                """);
        // The last handled click is the Role titles toggle, so the output splits into the chat
        // drawn before it and the chat drawn after it.
        int click = out.lastIndexOf("> click handled");
        String[] shown = {out.substring(0, click), out.substring(click)};
        // %s takes the role title, or nothing once titles are off; the next output line is the
        // banner blit at x 1.
        String line = "[Wolves] %s{-}Bob{#555555} › {-}hi all\n> blit nrwattackclans:banner/0 1,";
        Play.has(shown[0], GLYPH + "{#ffffff}" + line.formatted("{#aaaaaa}[Citizen] "));
        Play.has(shown[1], GLYPH + "{#ffffff}" + line.formatted(""));
        assertFalse(shown[1].contains("[Citizen]"), shown[1]);
    }

    @Test
    void nameTagsCarryBannerAndClanAndOwnClanRolesOnly() throws Exception {
        String out = Play.run(world, Play.WOLVES_WITH_BOB + """
                join Cara modded
                join Dan
                cmd Cara /clan create Reds
                ui nametags
                """);
        // Bob is in the viewer's clan, so his role shows; Cara's clan Reds shows without a role,
        // and Dan has no clan and gets a plain tag.
        Play.has(out, "> nametag " + GLYPH + "{#ffffff}[Wolves] {#aaaaaa}[Citizen] {-}Bob\n> quad text nrwattackclans:banner/",
                "> nametag " + GLYPH + "{#ffffff}[Reds] {-}Cara\n> quad text nrwattackclans:banner/", "> nametag Dan\n");
    }
}
