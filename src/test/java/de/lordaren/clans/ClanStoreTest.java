/*
 * Checks ClanStore, which writes ClanData as JSON to data/nrwattackclans.json under the given
 * directory and reads it back. A damaged file is refused with IOException and left as it was, a
 * version 1 file is migrated to version 3, and saving leaves out test clans and players while
 * keeping the previous file as a .bak copy.
 */
package de.lordaren.clans;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClanStoreTest {
    static final UUID A = new UUID(0, 1), B = new UUID(0, 2), C = new UUID(0, 3), D = new UUID(0, 4), E = new UUID(0, 5);
    @TempDir Path dir;

    Path file() { return dir.resolve("data/nrwattackclans.json"); }

    /**
     * These helpers take the first clan entry, the only one in the file saved by the first test.
     */
    static JsonObject clan(JsonObject root) { return root.getAsJsonObject("clans").entrySet().iterator().next().getValue().getAsJsonObject(); }
    static JsonObject role(JsonObject root, String id) { return clan(root).getAsJsonObject("roles").getAsJsonObject(id); }
    static JsonObject member(JsonObject root, UUID id) { return clan(root).getAsJsonObject("members").getAsJsonObject(id.toString()); }

    @Test
    void everyDamagedFileIsRefusedAndKept() throws IOException {
        ClanData data = new ClanData();
        ClanRules rules = new ClanRules(data);
        ClanData.Clan c = rules.create(A, "a", "Wolves", 0xFFFFFF, "clean");
        rules.invite(A, B, 0); rules.accept(B, "b", c.id, 0);
        new ClanStore(file()).save(data);
        assertEquals("Wolves", new ClanStore(file()).load().clans.get(c.id).name);
        String good = Files.readString(file());
        // Each damage breaks one rule of a valid file: an unknown version, a clan id unlike its
        // key, a chief not holding the chief role, a second chief, an unknown role, ranks that tie
        // or leave the range, a chief role without manage or invite, a colour over 24 bits, a
        // second clan copying the first, and a joinedOrder of 0.
        List<Consumer<JsonObject>> damages = List.of(
                d -> d.addProperty("version", 4),
                d -> d.addProperty("version", 0),
                d -> clan(d).addProperty("id", "other"),
                d -> member(d, A).addProperty("role", "lieutenant"),
                d -> member(d, B).addProperty("role", "chief"),
                d -> member(d, B).addProperty("role", "ghost"),
                d -> role(d, "lieutenant").addProperty("rank", 100),
                d -> role(d, "lieutenant").addProperty("rank", 0),
                d -> role(d, "citizen").addProperty("rank", -1),
                d -> role(d, "chief").addProperty("rank", 1001),
                d -> role(d, "chief").addProperty("manage", false),
                d -> role(d, "chief").addProperty("invite", false),
                d -> role(d, "citizen").addProperty("color", 0x1000000),
                d -> { JsonObject copy = clan(d).deepCopy(); copy.addProperty("id", "x"); d.getAsJsonObject("clans").add("x", copy); },
                d -> member(d, B).addProperty("joinedOrder", 0));
        for (int i = 0; i < damages.size(); i++) {
            // Each damage starts from a fresh parse of the good text, so damages never add up.
            JsonObject root = JsonParser.parseString(good).getAsJsonObject();
            damages.get(i).accept(root);
            String text = root.toString();
            Files.writeString(file(), text);
            assertThrows(IOException.class, () -> new ClanStore(file()).load(), "damage " + i);
            // The refused file must stay as it was written, so a failed load never overwrites it.
            assertEquals(text, Files.readString(file()));
        }
    }

    @Test
    void versionOneIsMigratedAndStaleOffersDropped() throws IOException {
        Files.createDirectories(file().getParent());
        // Version 1 has no ranks, manage flags or joinedOrder, a custom role "guard", and offers
        // with blank or missing tokens, to a missing clan, or to a player already in the clan.
        Files.writeString(file(), """
                {"version": 1, "clans": {"c1": {"id": "c1", "name": "Old", "color": 16777215, "shape": "clean", "banner": {"layers": []},
                  "members": {"%1$s": {"name": "a", "role": "guard"}, "%2$s": {"name": "b", "role": "chief"}, "%3$s": {"name": "c", "role": "lieutenant"}},
                  "roles": {"chief": {"name": "C", "invite": true}, "lieutenant": {"name": "L", "invite": true}, "citizen": {"name": "B"}, "guard": {"name": "G"}}}},
                 "invitations": [{"clan": "c1", "player": "%4$s", "token": " "}, {"clan": "gone", "player": "%5$s"}, {"clan": "c1", "player": "%1$s", "token": "t"}],
                 "requests": [{"clan": "c1", "player": "%5$s", "name": "e"}, {"clan": "gone", "player": "%4$s", "name": "d"}, {"clan": "c1", "player": "%3$s", "name": "c"}]}
                """.formatted(A, B, C, D, E));
        ClanData data = new ClanStore(file()).load();
        ClanData.Clan c = data.clans.get("c1");
        assertEquals(3, data.version);
        StringBuilder roles = new StringBuilder();
        c.roles.forEach((id, r) -> roles.append(id).append(r.rank).append(r.manage).append(' '));
        // Built-in roles get chief 100 and lieutenant 90 with manage, and citizen 0; the custom
        // guard gets 10 without manage, and file order is kept.
        assertEquals("chief100true lieutenant90true citizen0false guard10false ", roles.toString());
        // Members are numbered 1, 2, 3 in file order, so the next number is 4.
        assertEquals(List.of(1L, 2L, 3L), c.members.values().stream().map(m -> m.joinedOrder).toList());
        assertEquals(4, data.nextJoinedOrder);
        assertEquals("a", data.players.get(A.toString()));
        // Of the invitations only D's survives, since one names a missing clan and A is already a
        // member; its blank token is replaced.
        assertEquals(1, data.invitations.size());
        assertEquals(D.toString(), data.invitations.get(0).player());
        assertFalse(data.invitations.get(0).token().isBlank());
        // Of the requests only E's survives: D's names a missing clan and C is already a member.
        assertEquals(1, data.requests.size());
        assertEquals(E.toString(), data.requests.get(0).player());
        assertFalse(data.requests.get(0).token().isBlank());
    }

    @Test
    void saveStripsTestDataAndKeepsABackup() throws IOException {
        ClanData data = new ClanData();
        ClanRules rules = new ClanRules(data);
        ClanData.Clan wolves = rules.create(A, "a", "Wolves", 0xFFFFFF, "clean"), mock = rules.create(C, "c", "Mocks", 0xFFFFFF, "clean");
        rules.invite(A, B, 0); rules.accept(B, "b", wolves.id, 0);
        rules.invite(A, D, 0); rules.accept(D, "d", wolves.id, 0);
        data.mockPlayers.addAll(List.of(C.toString(), D.toString()));
        data.mockClans.add(mock.id);
        ClanStore store = new ClanStore(file());
        store.save(data);
        String first = Files.readString(file());
        wolves.name = "Wolves2";
        // The second save first keeps the file written by the first save as the .bak copy.
        store.save(data);
        assertEquals(first, Files.readString(file().resolveSibling("nrwattackclans.json.bak")));
        ClanData saved = store.load();
        assertEquals(List.of("Wolves2"), saved.clans.values().stream().map(c -> c.name).toList());
        // D is a test player, so only A and B are saved as members of Wolves.
        assertEquals(List.of(A.toString(), B.toString()), List.copyOf(saved.clans.get(wolves.id).members.keySet()));
        assertFalse(saved.players.containsKey(C.toString()) || saved.players.containsKey(D.toString()));
        assertTrue(saved.mockPlayers.isEmpty() && saved.mockClans.isEmpty());
        assertTrue(data.clans.containsKey(mock.id) && wolves.members.containsKey(D.toString()), "the running data keeps its test players");
    }
}
