/*
 * Runs ClanService on a MinecraftServer over a temporary world directory, with ServerPlayer
 * objects whose packet listener appends every packet sent to them to got. chat() turns the
 * collected system chat packets into text lines with colour markers and click commands, and
 * empties the list. The tests check that a failed change or save is rolled back without
 * announcement, that malformed or forbidden JSON actions are refused with one red line each, and
 * that the text clan list keeps to its page bounds.
 */
package de.lordaren.clans;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The service on the stand-in server, with vanilla players whose packets are collected. */
class ClanServiceTest {
    @TempDir Path world;
    final List<Object> got = new ArrayList<>();
    MinecraftServer server;
    ClanService service;

    ClanService start() {
        // Calling start again builds a new server and service over the same directory, which reads
        // what was saved.
        server = new MinecraftServer(world, world);
        return service = new ClanService(server);
    }

    ServerPlayer join(int n) {
        ServerPlayer p = new ServerPlayer(server, server.overworld(), new GameProfile(new UUID(0, n), "P" + n), new ClientInformation("en_us"));
        // Every packet sent to this player is appended to got.
        new ServerGamePacketListenerImpl(p, got::add);
        server.getPlayerList().getPlayers().add(p);
        // The rules learn the name "P" plus n for this player.
        service.rules.remember(p.getUUID(), "P" + n);
        return p;
    }

    /** What the players received as chat, one line each, with colours and click commands. */
    String chat() {
        StringBuilder b = new StringBuilder();
        // Only system chat packets count; got is cleared so the next call sees only new messages.
        for (Object o : got) if (o instanceof ClientboundSystemChatPacket(var text, var overlay)) b.append(host.Game.show(text)).append('\n');
        got.clear();
        return b.toString();
    }

    @Test
    void failedMutationOrSaveRollsBackAndAnnouncesNothing() throws Exception {
        start();
        ServerPlayer chief = join(1), guest = join(2);
        service.transaction(() -> service.rules.create(chief.getUUID(), "P1", "Reds", 0xFFFFFF, "clean"));
        service.invite(chief, "P2");
        String clan = service.rules.clanOf(chief.getUUID()).id;
        got.clear();
        IllegalStateException boom = new IllegalStateException("boom");
        // The transaction rethrows the same exception object, and the guest's accept must be
        // undone.
        assertSame(boom, assertThrows(IllegalStateException.class, () -> service.transaction(() -> {
            service.rules.accept(guest.getUUID(), "P2", clan, 0);
            throw boom;
        })));
        // A directory where the temporary save file would go makes the save fail, and the service
        // reports save_failed as IllegalArgumentException.
        Path tmp = Files.createDirectory(world.resolve("data/nrwattackclans.json.tmp"));
        String failed = assertThrows(IllegalArgumentException.class, () -> service.transaction(() -> service.rules.accept(guest.getUUID(), "P2", clan, 0))).getMessage();
        assertEquals(ClanText.t("vanillaclans.save_failed_the_change_was_rolled_back_9f3a69"), failed);
        assertTrue(got.isEmpty(), "nothing is announced");
        assertNull(service.rules.clanOf(guest.getUUID()));
        assertEquals(1, service.rules.data.invitations.size());
        assertEquals(1, service.rules.data.clans.get(clan).members.size());
        Files.delete(tmp);
        // With the blocker removed the same accept commits and announces the join.
        service.transaction(() -> service.rules.accept(guest.getUUID(), "P2", clan, 0));
        assertTrue(chat().contains("P2 joined the clan."));
        // A new service reads two members from disk, so the commit was saved.
        assertEquals(2, start().rules.data.clans.get(clan).members.size());
    }

    @Test
    void malformedOrForbiddenActionsAreRefused() {
        start();
        ServerPlayer origin = join(1);
        service.mocks.spawn(origin, 1);
        // Unparsable JSON, creates with slots 36 and -2 outside the accepted range, and a request
        // to a test clan, each sent by a new player 10 to 13.
        String[] actions = {"{not json", "{\"op\":\"create\",\"name\":\"Reds\",\"slot\":36}",
                "{\"op\":\"create\",\"name\":\"Reds\",\"slot\":-2}", "{\"op\":\"request\",\"target\":\"mock:0\"}"};
        for (int i = 0; i < actions.length; i++) service.action(join(10 + i), actions[i]);
        String invalid = "{#ff5555}" + ClanText.t("vanillaclans.invalid_request_29cf35") + "\n", slot = "{#ff5555}" + ClanText.t("vanillaclans.invalid_inventory_slot_e1dca1") + "\n";
        // One red line per refusal, in order, and nothing is created.
        assertEquals(invalid + slot + slot + "{#ff5555}" + ClanText.t("vanillaclans.test_clans_are_for_previews_only_cdd5b1") + "\n", chat());
        assertTrue(service.rules.data.clans.isEmpty() && service.rules.data.requests.isEmpty());
    }

    @Test
    void textMenuPagesHaveBoundsAndNextBackButtons() {
        start();
        ServerPlayer viewer = join(1);
        // 16 clans, "Clan a" to "Clan p"; the asserts below show 8 per page, giving 2 pages.
        for (int i = 0; i < 16; i++) service.rules.create(new UUID(1, i), "x", "Clan " + (char) ('a' + i), 0xFFFFFF, "clean");
        TextClans text = new TextClans(service, viewer);
        text.list(1);
        String first = chat();
        assertTrue(first.startsWith("{#ffffff}Clan a") && first.contains("Clan h") && !first.contains("Clan i"), first);
        assertTrue(first.endsWith("Page 1/2{#55ffff} [Next](run:/clan list 2)\n"), first);
        text.list(2);
        String second = chat();
        assertTrue(second.startsWith("{#ffffff}Clan i") && second.endsWith("Page 2/2{#55ffff} [Back](run:/clan list 1)\n"), second);
        // Pages 0 and 3 fall outside 1..2.
        for (int page : new int[] {0, 3}) {
            String error = assertThrows(IllegalArgumentException.class, () -> text.list(page)).getMessage();
            assertEquals(ClanText.t("vanillaclans.this_page_does_not_exist_91fde2"), error);
        }
        service.rules.data.clans.clear();
        // With no clans page 1 still exists and shows a grey note, while page 2 is refused.
        text.list(1);
        assertEquals("{#aaaaaa}" + ClanText.t("vanillaclans.no_clans_yet_38b5db") + "\n", chat());
        assertThrows(IllegalArgumentException.class, () -> text.list(2));
        assertTrue(got.isEmpty(), "a refused page sends nothing");
    }
}
