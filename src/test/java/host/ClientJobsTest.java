/*
 * Drives the mod's client screens through scripted host runs and checks the printed screen dumps,
 * tab list and the saved clans file in the test's world folder. Each test passes Play.run a script
 * of join, cmd, ui, click, tick and wait steps. Each "ui show" prints the current screen, so
 * splitting the output on "> screen " gives one piece per dump, and piece 0 holds everything
 * printed before the first dump. The clans() helper reads what the server saved, so a test can
 * check that clicks on a screen reached the data file as well as the display.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's screens, tab list, local preferences and banner textures played through the host's local client ("ui" steps). */
class ClientJobsTest {
    /**
     * JUnit injects a new folder for each test method, so no clan data or config files carry over
     * from one test to the next.
     */
    @TempDir Path world;

    /**
     * Reads the file the server writes under data/ in the world folder; this throws if nothing has
     * been saved yet.
     */
    private String clans() throws Exception {
        return Files.readString(world.resolve("data/nrwattackclans.json"));
    }

    @Test
    void clanScreenInvitesThroughTheDropdownAndLeavesWithConfirmation() throws Exception {
        String out = Play.run(world, """
                join Alex local
                join Bob vanilla
                cmd Alex /clan create Wolves
                cmd Alex /clan
                ui click Player name
                ui type B
                wait 150
                tick
                ui show
                ui key tab
                ui key enter
                ui click Invite
                tick
                ui show
                click Bob [Accept]
                tick
                ui show
                wait 250
                ui click Leave clan
                ui show
                ui click Confirm
                tick
                wait 250
                ui click Request
                tick
                ui show
                ui click Search clans
                ui type zz
                tick
                ui show
                """);
        // Six "ui show" steps give shows[1] to shows[6], and shows[0] is the output before the
        // first dump.
        String[] shows = out.split("> screen ");
        // The dropdown lists Bob (from the server's /clan invite suggestions); Tab and Enter write him in.
        Play.has(shows[1], "InviteNameField \"Player name\" 99,101 348x10 active focused value=\"B\"", "#fff0d9 Bob");
        // This dump is taken after Invite was clicked and a tick let the server answer.
        Play.has(shows[2], "text 94,291 #ade0c0 Invitation sent.");
        // After Bob clicks Accept, the member list shows him with the Citizen role, its text at y
        // 166 just below his name at y 155.
        Play.has(shows[3], "text 123,155 #fff0d9 Bob", "text 123,166 #d0c3d9 Citizen");
        // Alex is chief, so leaving opens a confirmation that names Bob, the only other member, as
        // the next leader.
        Play.has(shows[4], "ClanConfirmScreen", "Next leader: Bob", "widget CuteButton \"Cancel\"");
        // Without a clan the directory shows Wolves, whose request can be withdrawn again.
        Play.has(shows[5], "#ffffff Wolves", "1 members", "widget CuteButton \"Withdraw\"", "#ade0c0 Request sent.");
        // Typing zz into the search box leaves no clan that matches.
        Play.has(shows[6], "No clans found.");
        // Once Alex has left, the saved file lists Bob as chief.
        Play.has(clans(), "\"name\": \"Bob\",\n          \"role\": \"chief\"");
    }

    @Test
    void editorCreatesWithAPickedBannerAndShapeThenEditsBannerAndDeletesARole() throws Exception {
        String out = Play.run(world, """
                join Alex local
                join Cara modded
                banner Alex 3 red flower white
                banner Alex 4 blue
                cmd Alex /clan
                ui click Create
                ui click Clan name
                ui type Wolves
                ui click #55FF55
                ui click Create banner
                ui click 155 180
                ui click 495 160
                ui click 320 165
                ui click Create clan
                tick
                cmd Alex /clan role create 5 false false Scout
                ui click Profile
                ui click Edit banner
                ui press 173 180
                ui release 495 160
                wait 250
                ui click Save
                tick
                ui click Back
                ui click Manage roles
                ui click Delete
                wait 250
                ui click Confirm
                tick
                """);
        // 5635925 is 0x55FF55, the colour clicked in the editor; the creation payload carries the
        // swallowtail shape and the flower layer of the red flower banner.
        Play.has(out, "\"name\": \"Wolves\",\"color\": 5635925,\"shape\": \"swallowtail\",\"banner\": {\"base\": 11546150,\"layers\": [{\"asset\": \"minecraft:flower\"");
        String file = clans();
        // The file shows the banner after the edit: the shape stays, but the base is not the one
        // the creation payload carried.
        Play.has(file, "\"shape\": \"swallowtail\"", "\"base\": 3949738");
        Play.has(out, "Scout");
        // Scout shows in the output after the role command, yet deleting it through Manage roles
        // removes it from the file.
        assertFalse(file.contains("Scout"));
    }

    @Test
    void roleEditorCreatesAndEditsARole() throws Exception {
        Play.run(world, """
                join Alex local
                cmd Alex /clan create Wolves
                cmd Alex /clan
                ui click Profile
                ui click Manage roles
                ui click Create role
                ui click Role name
                ui type Scout
                ui click Rank
                ui key backspace
                ui key backspace
                ui type 5
                ui click Invite: No
                ui click #5555FF
                ui click Add role
                tick
                wait 250
                ui click Edit#3
                ui click Role name
                ui key home
                ui key delete
                ui type R
                ui click Save
                tick
                """);
        // Home then Delete removes the S and typing R gives Rcout; clicking the "Invite: No"
        // button switched invite on, and 5592575 is 0x5555FF, the colour clicked.
        Play.has(clans(), "\"name\": \"Rcout\",\n          \"invite\": true,\n          \"manage\": false,\n          \"rank\": 5", "5592575");
    }

    @Test
    void memberMenuAssignsATransfersAndLeaves() throws Exception {
        String out = Play.run(world, Play.WOLVES_WITH_BOB + """
                cmd Alex /clan
                ui rclick 200 160
                ui show
                ui click Role
                ui click Lieutenant
                tick
                ui show
                wait 250
                ui rclick 200 160
                ui click Transfer leadership
                ui click Confirm
                tick
                wait 250
                ui rclick 200 160
                ui click Leave clan
                ui click Confirm
                tick
                """);
        String[] shows = out.split("> screen ");
        // A right click at 200,160 falls on Bob's row, whose text sits at y 155 and 166, and opens
        // the member menu.
        Play.has(shows[1], "MemberMenu", "\"Remove\"", "\"Transfer leadership\"");
        // After Lieutenant is picked and a tick passes, Bob's role line is redrawn at the same
        // spot.
        Play.has(shows[2], "text 123,166 #d0c3d9 Lieutenant");
        String file = clans();
        // Transferring leadership made Bob chief, so Alex could leave afterwards, which removed
        // him from the file.
        Play.has(file, "\"name\": \"Bob\",\n          \"role\": \"chief\"");
        assertFalse(file.contains("\"name\": \"Alex\""));
    }

    @Test
    void tabListShowsClanPrefixRoleTitlesBannersAndShiftedFaces() throws Exception {
        String out = Play.run(world, Play.WOLVES_WITH_BOB + """
                join Cara vanilla
                tick
                ui tab
                """);
        // Clan members get the clan and role prefixes, and the chief's role is drawn in its own
        // colour; Cara has no clan and gets only her name.
        Play.has(out, "   {#ffffff}[Wolves] {#ffaa00}[Clan Chief] {#ffffff}Alex", "   {#ffffff}[Wolves] {#aaaaaa}[Citizen] {#ffffff}Bob", " #ffffff   Cara");
        // A banner stands at the row's start, the face 8 px further right than without banners.
        Matcher banner = Pattern.compile("blit nrwattackclans:banner/\\d+ (\\d+),\\d+ 4x9").matcher(out);
        Matcher face = Pattern.compile("blit minecraft:skins/\\w+ (\\d+),\\d+ 8x8").matcher(out);
        assertTrue(banner.find() && face.find(), out);
        // The first matches of the two patterns are compared: the face starts 6 px right of the
        // banner, so a banner at x 10 puts the face at x 16.
        assertEquals(6, Integer.parseInt(face.group(1)) - Integer.parseInt(banner.group(1)));
    }

    @Test
    void roleTitlesAndScenesAreKeptInTheConfigFolder() throws Exception {
        // Two runs share one world: the first changes the display settings, and the second starts
        // afresh and must read them back.
        String first = Play.run(world, """
                join Alex local
                cmd Alex /clan
                ui click Role titles: on
                ui click Scene
                """);
        String second = Play.run(world, """
                join Alex local
                cmd Alex /clan
                ui show
                """);
        // The settings file sits under config/, apart from the clan data under data/.
        assertTrue(Files.exists(world.resolve("config/nrwattackclans-display.properties")), first);
        // Role titles were switched off and the scene changed to Workshop, so the second run draws
        // the workshop background at 0,0.
        Play.has(second, "nrwattackclans:textures/gui/clan_workshop.png 0,0", "\"Role titles: off\"", "tip=\"Scene: Workshop\"");
    }

    @Test
    void bannerTexturesAreMadePerShapeCachedAndDroppedOnReload() throws Exception {
        String out = Play.run(world, """
                join Alex local
                cmd Alex /clan
                ui click Create
                ui click Create banner
                ui show
                ui show
                ui textures
                ui reload
                ui textures
                ui show
                """);
        // parts[0] holds both shows and the first texture list; parts[1] holds the list printed
        // after the reload and the final show.
        String[] parts = out.split("> resources reloaded");
        String[] shows = parts[0].split("> screen ");
        // Each set holds the distinct banner ids found in its text, so an id drawn many times
        // counts once.
        TreeSet<String> first = ids(shows[1]), second = ids(shows[2]), after = ids(parts[1]);
        // The editor's first show draws twelve distinct banner textures.
        assertEquals(12, first.size(), out);
        // The second show uses the same ids, so the textures are cached and not made again.
        assertEquals(first, second);
        // shows[2] runs up to the reload, so from its first "> texture" on it holds the texture
        // list, which must name the same twelve.
        assertEquals(12, ids(shows[2].substring(shows[2].indexOf("> texture"))).size());
        // Between the reload and the next screen the texture list prints nothing, so the reload
        // emptied the cache.
        assertFalse(parts[1].substring(0, parts[1].indexOf("> screen")).contains("> texture"));
        // The ids made after the reload are all new and share none with the ones made before it.
        assertTrue(after.stream().noneMatch(first::contains), out);
    }

    /**
     * Collects the banner texture ids found in the text, sorted, with repeats counted once.
     */
    private static TreeSet<String> ids(String text) {
        return new TreeSet<>(Pattern.compile("nrwattackclans:banner/\\d+").matcher(text).results().map(r -> r.group()).toList());
    }
}
