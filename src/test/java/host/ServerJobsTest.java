/*
 * Runs server scenarios through the host, often several runs on one world folder, to check what is
 * loaded at start, sent on join, kept in the clan chest, answered to modded actions, written to
 * disk, and allowed for test players. Each test takes its own @TempDir parameter and checks both
 * the printed lines and the files under data/.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server jobs run through the host: start, join, chest, modded actions, saving, test players. */
class ServerJobsTest {
    @Test
    void startLoadsClansAndUserCacheAndKeepsADamagedFile(@TempDir Path world) throws Exception {
        // Seeds the user cache so Dora can be invited by name without joining; Nobody is not in
        // the cache and is refused.
        Files.writeString(world.resolve("usercache.json"), "[{\"name\":\"Dora\",\"uuid\":\"0f0e0d0c-0000-4000-8000-000000000001\"}]");
        String out = Play.run(world, "join Bob\ncmd Bob /clan create Reds\ncmd Bob /clan invite Dora\ncmd Bob /clan invite Nobody\n");
        assertTrue(out.contains("[Bob] system: {#aaaaaa}Invitation sent."), out);
        assertTrue(out.contains("The player must have joined this server before."), out);
        // A second run on the same world reads the saved clan back.
        assertTrue(Play.run(world, "join Bob\ncmd Bob /clan profile\n").contains("[Bob] system: {#ffffff}Reds"));
        Path data = world.resolve("data/nrwattackclans.json");
        // A damaged data file must stop the start, so no player gets any message, and the file
        // must be left exactly as it was.
        Files.writeString(data, "{broken");
        out = Play.run(world, "join Bob\n");
        assertTrue(out.contains("> start failed") && !out.contains("[Bob]"), out);
        assertEquals("{broken", Files.readString(data));
    }

    @Test
    void joinSendsClansInboxAndPendingInvitations(@TempDir Path world) throws Exception {
        String out = Play.run(world, "join Alex\nleave Alex\njoin Bob\ncmd Bob /clan create Reds\ncmd Bob /clan invite Alex\njoin Alex modded\n");
        // Only the output from Alex's second join, now modded and already invited, is checked.
        out = out.substring(out.lastIndexOf("Alex joined the game"));
        assertTrue(out.contains("[Alex] payload: reset"), out);
        assertTrue(out.contains("[Alex] payload: clan {") && out.contains("\"name\": \"Reds\""), out);
        assertTrue(out.contains("[Alex] payload: inbox {\"invitations\": [{"), out);
        assertTrue(out.contains("[Accept](run:/clan reply accept ") && out.contains("[Decline](run:/clan reply decline "), out);
    }

    @Test
    void chestIsSharedKeptOverRestartAndClosesOnLeaving(@TempDir Path world) throws Exception {
        // Bob puts three diamonds in slot 4 and Alex sees them there, then Alex leaves and
        // confirms.
        String out = Play.run(world, Play.REDS + "cmd Bob /clan chest\nput Bob 4 diamond 3\ncmd Alex /clan chest\nshow Alex\ncmd Alex /clan leave\nclick Alex [Confirm]\n");
        assertTrue(out.contains("[Alex] menu: Clan chest – Reds"), out);
        assertTrue(out.contains("[Alex] container: 4=minecraft:diamond x3"), out);
        // Alex's chest menu must close after the Confirm click, not before it.
        assertTrue(out.indexOf("[Alex] menu: closed") > out.indexOf("[Confirm]") && out.contains("Left the clan."), out);
        // A new run on the same world shows the chest contents were saved.
        out = Play.run(world, "join Bob\ncmd Bob /clan chest\nshow Bob\n");
        assertTrue(out.contains("[Bob] container: 4=minecraft:diamond x3"), out);
    }

    @Test
    void moddedClientActionsAreThrottledAndAnswered(@TempDir Path world) throws Exception {
        String act = "send Carl nrwattackclans:action ";
        // Create and refresh are sent with no wait between them, where the throttle answer is
        // expected; each later action waits 250 first.
        String out = Play.run(world, "join Carl modded\nbanner Carl 3 red flower white\n"
                + act + "{\"op\":\"create\",\"name\":\"Blues\",\"color\":5592575}\n"
                + act + "{\"op\":\"refresh\"}\nwait 250\n"
                + act + "{\"op\":\"edit\",\"name\":\"Blues\",\"color\":5592575,\"shape\":\"swallowtail\",\"slot\":3}\nwait 250\n"
                + act + "{\"op\":\"edit\",\"name\":\"Blues\",\"color\":5592575,\"slot\":4}\nwait 250\n"
                + act + "{\"op\":\"fly\"}\n");
        assertTrue(out.contains("[Carl] payload: saved Clan saved."), out);
        assertTrue(out.contains("[Carl] payload: error Please wait a moment and try again."), out);
        // The slot 3 edit takes the flower banner placed there; slot 4 is empty and gives the
        // select-a-banner error.
        assertTrue(out.contains("\"shape\": \"swallowtail\",\"banner\": {\"base\": 11546150,\"layers\": [{\"asset\": \"minecraft:flower\""), out);
        assertTrue(out.contains("[Carl] payload: error Select a banner from your inventory."), out);
        assertTrue(out.contains("[Carl] payload: error Unknown action."), out);
    }

    @Test
    void changesAreSavedWithBackupRolledBackOnFailureAndTestDataStaysOut(@TempDir Path world) throws Exception {
        // Development mode and op permit the mock commands; the rename saves a second time, so the
        // backup keeps the earlier Reds state.
        Play.dev(world, "join Bob\nop Bob\ncmd Bob /clan create Reds\ncmd Bob /clan rename Blues\ncmd Bob /clan mock spawn 2\ncmd Bob /clan mock invite\n");
        Path data = world.resolve("data/nrwattackclans.json");
        assertTrue(Files.readString(world.resolve("data/nrwattackclans.json.bak")).contains("\"Reds\""));
        // The mock players added afterwards never reach the data file.
        assertTrue(Files.readString(data).contains("\"Blues\"") && !Files.readString(data).contains("Mock_"));
        // A directory where the temp file would go makes the next save fail.
        Files.createDirectory(world.resolve("data/nrwattackclans.json.tmp"));
        String out = Play.run(world, "join Bob\ncmd Bob /clan rename Greens\ncmd Bob /clan profile\n");
        // The rename to Greens fails to save and is undone, so the profile still reads Blues.
        assertTrue(out.contains("Save failed. The change was rolled back.") && out.contains("[Bob] system: {#ffffff}Blues"), out);
    }

    @Test
    void testPlayersNeedDevelopmentModeAndOperator(@TempDir Path world) throws Exception {
        // The same script runs without and with development mode; Bob's first spawn comes before
        // op and must be refused.
        String script = "join Bob\ncmd Bob /clan mock spawn 6\nop Bob\ncmd Bob /clan mock spawn 6\ncmd Bob /clan mock clear\njoin Dana vanilla de_de\nop Dana\ncmd Dana /clan mock clear\n";
        assertFalse(Play.run(world, script).contains("test players created"));
        String out = Play.dev(world, script);
        // Split with limit -1 keeps trailing empty pieces, so length minus one counts occurrences,
        // and this expects exactly one successful spawn.
        assertEquals(1, out.split("6 test players created", -1).length - 1, out);
        assertTrue(out.contains("[Bob] player-info: Mock_Moss02 = {#55ff55}[Test Moss] Mock_Moss02"), out);
        // Bob's clear removes all six, so Dana's later clear finds none and is answered in German
        // for her de_de locale.
        assertTrue(out.contains("6 test players removed") && out.contains("[Dana] system: 0 Testspieler entfernt."), out);
    }
}
