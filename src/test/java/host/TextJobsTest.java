/*
 * Runs command-driven scenarios through the host and checks the system lines, links and payloads
 * each player receives. Most tests start from Play.REDS, where Bob leads Reds and Alex has joined,
 * then add commands and match the printed text, including colour markers and run or suggest links.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs a player runs by command, and what others see of a clan, through the host. */
class TextJobsTest {
    /**
     * A fresh world folder for each test method.
     */
    @TempDir Path world;

    @Test
    void clanOpensTheScreenForModdedAndTheTextMenuForVanilla() throws Exception {
        // Bob joins with no mode and gets the text menu; Carl is modded and only gets the open
        // payload.
        String out = Play.run(world, "join Bob\njoin Carl modded\ncmd Bob /clan\ncmd Carl /clan\n");
        Play.has(out, "[Carl] payload: open", "[Bob] system: {#ffffff}Clans{#55ffff} [Create](suggest:/clan create )");
        assertFalse(out.contains("[Carl] system: {#ffffff}Clans"), out);
    }

    @Test
    void textMenuViews() throws Exception {
        // Each view gives one marker below: help's chest link, list's page count, inbox, members,
        // profile's banner link, colors and roles.
        String out = Play.run(world, Play.REDS + "cmd Bob /clan help\ncmd Bob /clan list 1\ncmd Bob /clan inbox\ncmd Bob /clan members\n"
                + "cmd Bob /clan profile\ncmd Bob /clan colors\ncmd Bob /clan roles\ncmd Bob /clan list 2\n");
        Play.has(out, "[Clan chest](run:/clan chest)", "{#aaaaaa}Page 1/1", "Inbox: 0 received", "{#ffffff}Alex{#aaaaaa} · Citizen",
                "[Banner in main hand](suggest:/clan banner)", "[■](run:/clan color FF5555)", "Clan Chief · rank 100");
    }

    @Test
    void profileByText() throws Exception {
        String out = Play.run(world, "join Carl modded\njoin Bob\ncmd Bob /clan create Reds\ncmd Bob /clan rename Blues\n"
                + "cmd Bob /clan color 5555FF\nbanner Bob 2 red flower white\nselect Bob 2\ncmd Bob /clan banner\n");
        // Carl is modded and receives the clan payloads; the last one has the renamed clan,
        // 5592575 being 0x5555FF, and the banner in the selected slot 2.
        Play.has(out.substring(out.lastIndexOf("[Carl] payload: clan")), "\"name\": \"Blues\",\"color\": 5592575",
                "\"banner\": {\"base\": 11546150,\"layers\": [{\"asset\": \"minecraft:flower\",\"color\": 16383998}]}");
    }

    @Test
    void invitationsWithSuggestionsAcceptAndRevoke() throws Exception {
        // A name-based UUID built from "OfflinePlayer:Dana", passed to revoke as Dana's id.
        UUID dana = UUID.nameUUIDFromBytes("OfflinePlayer:Dana".getBytes(StandardCharsets.UTF_8));
        String out = Play.run(world, Play.REDS + "join Dana\nsuggest Bob /clan invite D\ncmd Bob /clan invite Dana\n"
                + "suggest Bob /clan invite D\ncmd Bob /clan revoke " + dana + "\nclick Dana [Accept]\n");
        // The first suggestion lists Dana; once she is invited, the same prefix suggests nobody.
        Play.has(out, "[Bob] system: {#ffffff}[Reds] {#aaaaaa}Alex joined the clan.", "[Bob] suggestions: Dana\n",
                "[Bob] suggestions: \n", "[Bob] system: {#55ff55}Invitation withdrawn.");
        // The invitation was revoked before Dana clicked Accept, so she never joins.
        assertFalse(out.contains("Dana joined the clan"), out);
    }

    @Test
    void joinRequests() throws Exception {
        // Carl requests, withdraws, requests again, then Bob accepts through the link.
        String out = Play.run(world, "join Bob\njoin Carl\ncmd Bob /clan create Reds\ncmd Carl /clan request Reds\n"
                + "cmd Carl /clan cancel Reds\ncmd Carl /clan request Reds\nclick Bob [Accept]\n");
        Play.has(out, "Request sent.", "Request withdrawn.", "[Bob] system: {#aaaaaa}Carl wants to join ",
                "(run:/clan reply request_accept ", "[Carl] system: {#ffffff}[Reds] {#aaaaaa}Carl joined the clan.");
    }

    @Test
    void kickTransferLeaveAndDisband() throws Exception {
        // Alex gets leadership and leaves, with Bob taking over; Bob then leaves as the last
        // member and the clan is disbanded.
        String out = Play.run(world, Play.REDS + "join Carl\ncmd Bob /clan invite Carl\nclick Carl [Accept]\ncmd Bob /clan kick Carl\n"
                + "cmd Bob /clan transfer Alex\ncmd Alex /clan leave\nclick Alex [Confirm]\ncmd Bob /clan members\n"
                + "cmd Bob /clan leave\nclick Bob [Confirm]\ncmd Bob /clan profile\n");
        Play.has(out, "Member removed.", "Leadership transferred.", "Bob will take over", "[Bob] system: {#ffffff}Bob{#aaaaaa} · Clan Chief",
                "The clan will be disbanded", "[Bob] system: {#ff5555}You are not in a clan.");
    }

    @Test
    void rolesByText() throws Exception {
        // Rank 100 equals the chief's own and is refused, while rank 50 is accepted; Alex, now a
        // Guard, may not create roles.
        String out = Play.run(world, Play.REDS + "cmd Bob /clan role create 100 true false Guard\ncmd Bob /clan role create 50 true false Guard\n"
                + "cmd Bob /clan role assign Alex Guard\ncmd Bob /clan role color FF5555 Guard\ncmd Alex /clan role create 10 false false Cook\n"
                + "cmd Bob /clan members\ncmd Bob /clan role delete Guard\ncmd Bob /clan members\n");
        Play.has(out, "lower than your own", "Role created.", "Role assigned.", "Role color saved.", "[Alex] system: {#ff5555}Your role cannot manage this.",
                "{#ffffff}Alex{#aaaaaa} · Guard", "Role deleted.");
        // After Guard is deleted, Alex falls back to Citizen in the later members list.
        assertTrue(out.lastIndexOf("Alex{#aaaaaa} · Citizen") > out.indexOf("Role deleted."), out);
    }

    @Test
    void clanChatReachesMembersWithTagsAndIsChecked() throws Exception {
        // The second /cc from Bob comes too soon, 257 characters is over the 1–256 limit, and Carl
        // is in no clan.
        String out = Play.run(world, Play.REDS + "join Carl modded\ncmd Bob /cc hello\ncmd Bob /cc again\ncmd Alex /cc " + "x".repeat(257) + "\ncmd Carl /cc hi\n");
        Play.has(out, "[Alex] system: {#555555}CC {#ffffff}[Reds] {#ffaa00}[Clan Chief] {#ffffff}Bob{#555555} › {#ffffff}hello",
                "[Bob] system: {#ff5555}Please slow down a little.", "[Alex] system: {#ff5555}Message: 1–256", "[Carl] system: {#ff5555}You are not in a clan.");
        // Neither the throttled message nor any clan chat for Carl may appear.
        assertFalse(out.contains("again") || out.contains("[Carl] system: {#555555}CC"), out);
    }

    @Test
    void tabNamesCarryTheClanAndVanillaViewersGetColourTeams() throws Exception {
        // tick 10 lets the display-name and team updates go out.
        String out = Play.run(world, "join Alex\njoin Carl modded\njoin Bob\ncmd Bob /clan create Reds\ncmd Bob /clan color FF5555\ntick 10\n");
        Play.has(out, "[Alex] display-name: Bob = {#ff5555}[Reds] Bob", "[Carl] display-name: Bob = {#ff5555}[Reds] Bob", "[Alex] team: remove nc",
                "ff5555 color=#ff5555 players=[Bob]");
        // Only vanilla Alex gets the colour team; modded Carl gets none.
        assertFalse(out.contains("[Carl] team:"), out);
    }

    @Test
    void waypointsTakeTheClanColour() throws Exception {
        String out = Play.run(world, "join Alex\njoin Bob\ncmd Bob /clan create Reds\ncmd Bob /clan color FF5555\n");
        // The waypoint colour moves from none before the clan, to white once it is created, to red
        // after /clan color.
        Play.has(out, "[Alex] waypoint: Bob color=none", "[Alex] waypoint: Bob color=#ffffff", "[Alex] waypoint: Bob color=#ff5555");
    }

    @Test
    void germanClientsReadGerman() throws Exception {
        String out = Play.run(world, "join Bob\njoin Alex vanilla de_de\ncmd Bob /clan create Reds\ncmd Bob /clan invite Alex\ncmd Alex /clan\n");
        // Alex's client is de_de and reads German, while the reply to Bob stays in English.
        Play.has(out, "[Alex] system: {#aaaaaa}Bob hat dich in den Clan", "[Annehmen](run:/clan reply accept", "[Bob] system: {#aaaaaa}Invitation sent.");
    }
}
