/*
 * Exercises ClanRules on a fresh ClanData: founding and editing clans, invitations and join
 * requests with their limits, reply tokens, role ranks and permissions, kicking, transfer,
 * leaving, disbanding and clearing test data. Each refusal is checked through no(), which compares
 * the start of the IllegalArgumentException message with the translated text of a key, so a test
 * fails when a different rule refuses the call. The tests then read the ClanData fields directly
 * to see what each call left behind.
 */
package de.lordaren.clans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ClanRulesTest {
    /**
     * Players are UUID(0, n), so id(n) and these constants name the same players; the bulk players
     * from 100, 1000, 2000 and 3000 upward stay apart from A to G.
     */
    static final UUID A = id(1), B = id(2), C = id(3), D = id(4), E = id(5), F = id(6), G = id(7);
    /**
     * JUnit builds a new test instance for each test method, so each test starts with empty data.
     */
    final ClanRules r = new ClanRules(new ClanData());

    static UUID id(int n) { return new UUID(0, n); }

    /** Fails unless the call is refused with the text of the given key (and so by that rule). */
    static void no(String key, Executable call) {
        // A prefix match accepts messages that carry more text after the key's translation.
        String message = assertThrows(IllegalArgumentException.class, call).getMessage();
        assertTrue(message.startsWith(ClanText.t("vanillaclans." + key)), message);
    }

    ClanData.Clan clan(UUID chief, String name, UUID... citizens) {
        // The chief's name is "p" plus the low bits of the id, e.g. "p3" for C; each citizen is
        // invited and accepts at time 0, so they join in argument order.
        ClanData.Clan c = r.create(chief, "p" + chief.getLeastSignificantBits(), name, 0xFFFFFF, "clean");
        for (UUID u : citizens) { r.invite(chief, u, 0); r.accept(u, "p" + u.getLeastSignificantBits(), c.id, 0); }
        return c;
    }

    String token(String clan, UUID player) {
        // Finds the token of the pending invitation from that clan to that player; orElseThrow
        // fails the test when there is none.
        return r.data.invitations.stream().filter(i -> i.clan().equals(clan) && i.player().equals(player.toString())).findFirst().orElseThrow().token();
    }

    @Test
    void clanNamesColoursAndShapes() {
        ClanData.Clan cats = clan(C, "Cats");
        // Before A founds a clan, A holds an invitation from Cats and B a request to Cats;
        // founding must drop only the founder's offers, which the checks below confirm.
        r.invite(C, A, 0);
        r.requestJoin(B, "b", cats.id, 0);
        // Surrounding spaces are trimmed, and the umlaut, digit, underscore and hyphen are all
        // accepted.
        ClanData.Clan c = r.create(A, "a", " Wölfe_1-x ", 0xFF5555, "gothic");
        assertEquals("Wölfe_1-x", c.name);
        assertTrue(r.data.invitations.isEmpty(), "founding drops the founder's invitations");
        no("name_is_missing_b4d6b5", () -> r.create(B, "b", null, 0xFFFFFF, "clean"));
        // " Ab " is still too short after trimming, 25 characters are one too many (24 pass
        // below), and "!" is not an allowed sign.
        for (String bad : new String[] {" Ab ", "x".repeat(25), "Wo!ves"})
            no("name_b3f69f", () -> r.create(B, "b", bad, 0xFFFFFF, "clean"));
        // The taken check ignores case, so " wÖlfe_1-X" clashes after trimming.
        no("this_clan_name_is_already_taken_9074fe", () -> r.create(B, "b", " wÖlfe_1-X", 0xFFFFFF, "clean"));
        // 0x123456 is refused, while 0xFFFFFF, 0xFF5555 and 0x5555FF pass in this test.
        no("invalid_clan_color_4db20b", () -> r.create(B, "b", "Bears", 0x123456, "clean"));
        no("invalid_banner_shape_b8ac3e", () -> r.create(B, "b", "Bears", 0xFFFFFF, "square"));
        assertNull(r.clanOf(B));
        assertEquals(1, r.data.requests.size(), "a refused founding keeps the founder's requests");
        no("you_are_already_in_a_clan_cb0dcf", () -> r.create(A, "a", "Other", 0xFFFFFF, "clean"));
        // A clan may change the case of its own name; 0x5555FF reads 5592575 in decimal.
        r.edit(A, "WÖLFE_1-X", 0x5555FF, "wind");
        assertEquals("WÖLFE_1-X/5592575/wind", c.name + "/" + c.color + "/" + c.shape);
        r.edit(A, "x".repeat(24), 0x5555FF, "wind");
        // "cats" clashes with the other clan Cats regardless of case.
        no("this_clan_name_is_already_taken_9074fe", () -> r.edit(A, "cats", 0x5555FF, "wind"));
        r.invite(A, D, 0); r.accept(D, "d", c.id, 0);
        // D joined as a citizen, and only the chief may edit the clan.
        no("only_the_clan_chief_can_change_this_c52f47", () -> r.edit(D, "Dogs", 0x5555FF, "wind"));
    }

    @Test
    void offerLimitsAndOneOfferPerPair() {
        ClanData.Clan c = clan(A, "Wolves", B);
        // B joined as a citizen, whose role cannot invite.
        no("your_role_cannot_invite_players_6b6980", () -> r.invite(B, C, 0));
        no("this_player_is_already_in_a_clan_eccf22", () -> r.invite(A, B, 0));
        r.invite(A, C, 0);
        no("this_invitation_is_still_valid_2909c7", () -> r.invite(A, C, 0));
        // An open invitation from a clan blocks a request to that same clan: one offer per player
        // and clan.
        no("you_already_have_an_invitation_from_this_clan_922a13", () -> r.requestJoin(C, "c", c.id, 0));
        ClanData.Clan[] others = new ClanData.Clan[20];
        for (int i = 0; i < 20; i++) others[i] = clan(id(100 + i), "Clan" + i);
        // With A's invitation, 19 more give C 20 pending invitations, so the 21st from id(119) is
        // refused.
        for (int i = 0; i < 19; i++) r.invite(id(100 + i), C, 0);
        no("this_player_has_too_many_pending_invitations_307786", () -> r.invite(id(119), C, 0));
        // A's clan already invited C, so 127 more make 128, the per-clan maximum, and D's is
        // refused.
        for (int i = 0; i < 127; i++) r.invite(A, id(1000 + i), 0);
        no("maximum_128_pending_invitations_per_clan_254bfb", () -> r.invite(A, D, 0));
        // Requests count apart from invitations, so D may still ask even though the clan has 128
        // invitations out.
        r.requestJoin(D, "d", c.id, 0);
        no("request_already_sent_bae5c2", () -> r.requestJoin(D, "d", c.id, 0));
        // The request to Wolves plus 19 more reach 20, the per-player maximum.
        for (int i = 0; i < 19; i++) r.requestJoin(D, "d", others[i].id, 0);
        no("maximum_20_pending_requests_959117", () -> r.requestJoin(D, "d", others[19].id, 0));
        // D's request plus 127 more give Wolves 128 requests, so E's is refused.
        for (int i = 0; i < 127; i++) r.requestJoin(id(2000 + i), "x", c.id, 0);
        no("this_clan_has_too_many_pending_requests_e61448", () -> r.requestJoin(E, "e", c.id, 0));
        // Two members plus 126 injected entries fill Wolves to 128.
        for (int i = 0; i < 126; i++) c.members.put(id(3000 + i).toString(), new ClanData.Member("m", "citizen", 9));
        // With 128 requests pending as well, E is told the clan is full, so fullness is checked
        // before the request count.
        no("this_clan_is_full_f737e9", () -> r.requestJoin(E, "e", c.id, 0));
        // A still valid invitation and a pending request can no longer be taken up once the clan
        // is full.
        no("this_clan_is_full_128_members_1b1fd1", () -> r.accept(C, "c", c.id, 0));
        no("this_clan_is_full_f737e9", () -> r.respondRequest(A, D, true));
    }

    @Test
    void repliesNeedTheCurrentToken() {
        ClanData.Clan w = clan(A, "Wolves"), b = clan(D, "Bears"), cats = clan(F, "Cats");
        // C holds invitations from Wolves and Bears and a request to Cats, so joining later must
        // clear all three.
        r.invite(A, C, 0); r.invite(D, C, 0); r.requestJoin(C, "c", cats.id, 0);
        String stale = token(w.id, C);
        // Revoking and inviting again issues a new token, so the one read before goes stale.
        r.revokeInvite(A, C); r.invite(A, C, 0);
        // A null or blank token gets its own message, apart from a token that does not match.
        for (String t : new String[] {null, " "})
            no("this_message_is_no_longer_current_aeb604", () -> r.reply(C, "c", "accept", w.id, null, t));
        no("this_invitation_is_no_longer_current_cf8315", () -> r.reply(C, "c", "accept", w.id, null, stale));
        // The token of Bears' invitation does not fit the invitation from Wolves.
        no("this_invitation_is_no_longer_current_cf8315", () -> r.reply(C, "c", "accept", w.id, null, token(b.id, C)));
        // The unknown reply word is reported even with a stale token, so the reply kind is checked
        // first.
        no("unknown_reply_bd169d", () -> r.reply(C, "c", "maybe", w.id, null, stale));
        r.reply(C, "c", "accept", w.id, null, token(w.id, C));
        assertEquals("citizen", w.members.get(C.toString()).role);
        assertSame(w, r.clanOf(C));
        assertTrue(r.data.invitations.isEmpty() && r.data.requests.isEmpty(), "joining drops the other offers");
        // E never had an invitation from Wolves.
        no("this_invitation_is_no_longer_available_073674", () -> r.accept(E, "e", w.id, 0));
        r.invite(A, E, 0);
        // Declining removes the invitation and leaves E outside any clan.
        r.reply(E, "e", "decline", w.id, null, token(w.id, E));
        assertTrue(r.data.invitations.isEmpty());
        assertNull(r.clanOf(E));
        no("no_matching_invitation_13aa23", () -> r.decline(E, w.id));
        r.requestJoin(G, "g", w.id, 0);
        String t1 = r.data.requests.get(0).token();
        // D chiefs Bears, but G's request is to Wolves.
        no("this_request_belongs_to_another_clan_3ee0fb", () -> r.reply(D, "d", "request_accept", w.id, G.toString(), t1));
        // "x" is not the request's current token.
        no("this_request_is_no_longer_current_753e10", () -> r.reply(A, "a", "request_accept", w.id, G.toString(), "x"));
        // C is a citizen, whose role cannot handle requests.
        no("your_role_cannot_handle_join_requests_e5e6d0", () -> r.reply(C, "c", "request_accept", w.id, G.toString(), t1));
        r.reply(A, "a", "request_decline", w.id, G.toString(), t1);
        assertTrue(r.data.requests.isEmpty());
        assertNull(r.clanOf(G));
        r.requestJoin(G, "g", w.id, 0);
        r.reply(A, "a", "request_accept", w.id, G.toString(), r.data.requests.get(0).token());
        assertSame(w, r.clanOf(G));
        // After Bears is disbanded, accepting its invitation is refused as a clan that no longer
        // exists.
        r.invite(D, E, 0); r.disband(D);
        no("this_clan_no_longer_exists_829c17", () -> r.accept(E, "e", b.id, 0));
    }

    @Test
    void roleRanksAndPermissions() {
        ClanData.Clan c = clan(A, "Wolves", B, C, D);
        // B becomes lieutenant; the refusals below show that the lieutenant ranks 90 here.
        r.assignRole(A, B, "lieutenant");
        // D is a citizen without the manage permission.
        no("your_role_cannot_manage_this_8fe813", () -> r.addRole(D, "Guard", false));
        for (int rank : new int[] {0, 90})
            no("the_role_rank_must_be_at_least_1_and_lower_than_your_ow_d5cd10", () -> r.addRole(B, "Guard", false, false, rank));
        // Only the chief may create a role with the manage flag.
        no("only_the_chief_can_grant_management_permission_6bb424", () -> r.addRole(B, "Guard", false, true, 50));
        // 0x1000000 is one past the largest 24-bit colour.
        no("invalid_role_color_c644a1", () -> r.addRole(A, "Guard", false, false, 5, 0x1000000));
        // addRole returns the new role's id; the arguments after the name are invite, manage, rank
        // and colour, as the refusals around here show.
        String steward = r.addRole(A, "Steward", false, true, 50), scout = r.addRole(B, "Scout", false, false, 89);
        // C becomes Steward at rank 50: may manage, but lacks invite permission and so cannot
        // grant it.
        r.assignRole(A, C, steward);
        no("you_cannot_grant_invitation_permission_2130c2", () -> r.addRole(C, "Herald", true));
        String herald = r.addRole(A, "Herald", true);
        r.editRole(C, herald, "Herald", true, false, 12, 0); // keeping invite grants nothing
        // Role names are unique regardless of case, so "scout" clashes with "Scout".
        no("this_role_already_exists_86193f", () -> r.addRole(A, "scout", false));
        // editRole: a non-chief edits only non-managing roles below their own rank
        for (String role : new String[] {"lieutenant", steward, "chief"})
            no("you_can_only_manage_roles_below_your_own_7b96d7", () -> r.editRole(B, role, "X", true, false, 10, 0));
        // An edit may not raise a role to the actor's own rank of 90.
        no("the_role_rank_must_be_lower_than_your_own_babc83", () -> r.editRole(B, scout, "Scout", false, false, 90, 0));
        no("only_the_chief_can_grant_management_permission_6bb424", () -> r.editRole(B, scout, "Scout", false, true, 10, 0));
        // 0 and 1001 are outside the range for an ordinary role, while the citizen role below
        // takes rank 0.
        for (int rank : new int[] {0, 1001})
            no("invalid_role_rank_5e6353", () -> r.editRole(A, scout, "Scout", false, false, rank, 0));
        // Renaming to another role's name in another case is refused, yet changing the case of the
        // role's own name passes.
        no("this_role_already_exists_86193f", () -> r.editRole(A, scout, "STEWARD", false, false, 10, 0));
        r.editRole(A, scout, "SCOUT", false, false, 10, 0);
        r.editRole(A, "citizen", "Folk", false, false, 0, 0);
        // The chief role must outrank every other role; 90 only ties the lieutenant.
        no("the_owner_role_must_rank_above_all_other_roles_2e57a7", () -> r.editRole(A, "chief", "Boss", true, true, 90, 0));
        // Dropping invite from the chief role counts as losing a management permission.
        no("the_owner_role_keeps_its_management_permissions_1f8f46", () -> r.editRole(A, "chief", "Boss", false, true, 200, 0));
        r.editRole(A, "chief", "Boss", true, true, 200, 0);
        r.editRole(A, "lieutenant", "Lt", true, true, 150, 0);
        // c.rank(B) follows the rank of B's role, now 150.
        assertEquals(150, c.rank(B));
        // setRoleColor follows the same rank rule
        no("you_cannot_change_this_role_color_c45297", () -> r.setRoleColor(B, "lieutenant", 0));
        // -1 is outside the colour range, while 0 passed for citizen above.
        no("invalid_role_color_c644a1", () -> r.setRoleColor(A, scout, -1));
        // B may recolour Scout, which ranks below B.
        r.setRoleColor(B, scout, 0x123456);
        assertEquals(0x123456, c.roles.get(scout).color);
        // deleteRole
        no("default_roles_cannot_be_deleted_9de3dd", () -> r.deleteRole(A, "citizen"));
        // C holds Steward itself, so it is not below C's rank.
        no("you_cannot_delete_this_role_acc01b", () -> r.deleteRole(C, steward));
        // B outranks Steward, but Steward manages, so only the chief may delete it.
        no("only_the_chief_can_delete_management_roles_0d9720", () -> r.deleteRole(B, steward));
        // Citizen at 160 ranks above B's 150, and deleting Scout would move its members to
        // citizen, so the delete is refused; citizen returns to 0 after.
        r.editRole(A, "citizen", "Folk", false, false, 160, 0);
        no("the_replacement_role_must_rank_below_your_own_b58e1f", () -> r.deleteRole(B, scout));
        r.editRole(A, "citizen", "Folk", false, false, 0, 0);
        r.assignRole(B, D, scout);
        r.deleteRole(B, scout);
        // Members of a deleted role fall back to citizen.
        assertEquals("citizen", c.members.get(D.toString()).role);
        assertFalse(c.roles.containsKey(scout));
        // assignRole: never chief, only members below and roles below the actor's rank
        no("invalid_role_d77fbb", () -> r.assignRole(A, B, "chief"));
        // Steward equals C's own rank, not below it.
        no("the_new_role_must_rank_below_your_own_e8d421", () -> r.assignRole(C, D, steward));
        // B ranks below the chief A.
        no("you_can_only_manage_members_below_your_rank_e7dd9c", () -> r.assignRole(B, A, "citizen"));
        // B outranks Steward, but assigning a managing role is for the chief only.
        no("only_the_chief_can_assign_management_roles_3a6ed0", () -> r.assignRole(B, D, steward));
        // Herald carries invite, which C lacks and so cannot grant.
        no("you_cannot_grant_invitation_permission_2130c2", () -> r.assignRole(C, D, herald));
        assertEquals("citizen", c.members.get(D.toString()).role);
        while (c.roles.size() < 20) r.addRole(A, "R" + c.roles.size(), false);
        no("maximum_20_roles_per_clan_67c892", () -> r.addRole(A, "Last", false));
    }

    @Test
    void kickAndTransferNeedAStrictlyHigherRank() {
        ClanData.Clan c = clan(A, "Wolves", B, C, D);
        r.assignRole(A, B, "lieutenant"); r.assignRole(A, C, "lieutenant");
        // D is a citizen without the manage permission.
        no("your_role_cannot_manage_this_8fe813", () -> r.kick(D, C));
        // C ties B as lieutenant and A ranks above, so both kicks fail.
        for (UUID target : new UUID[] {C, A})
            no("you_can_only_remove_members_below_your_rank_31f6b8", () -> r.kick(B, target));
        // E is not a member and is refused by the same rank rule.
        no("you_can_only_remove_members_below_your_rank_31f6b8", () -> r.kick(A, E));
        r.kick(B, D);
        assertNull(r.clanOf(D));
        assertFalse(c.members.containsKey(D.toString()));
        no("only_the_clan_chief_can_change_this_c52f47", () -> r.transfer(B, C));
        for (UUID target : new UUID[] {A, E})
            no("choose_another_clan_member_856888", () -> r.transfer(A, target));
        r.transfer(A, C);
        // The former chief becomes lieutenant.
        assertEquals("lieutenant", c.members.get(A.toString()).role);
        assertEquals("chief", c.members.get(C.toString()).role);
        assertTrue(c.chief(C) && !c.chief(A));
    }

    @Test
    void leaveHandsOnByRankThenJoinOrderAndTheLastMemberDisbands() {
        ClanData.Clan c = clan(A, "Wolves", B, C, D, E);
        // Elder at 95 ranks above the lieutenants at 90.
        String elder = r.addRole(A, "Elder", false, false, 95);
        r.assignRole(A, C, "lieutenant"); r.assignRole(A, D, "lieutenant"); r.assignRole(A, E, elder);
        // E, who joined last, becomes chief by rank over lieutenants C and D.
        r.leave(A);
        assertTrue(c.chief(E), "highest rank wins over earlier joiners");
        // joinedOrder 50 makes C a later joiner than D, so D wins the tie between the two
        // lieutenants.
        c.members.get(C.toString()).joinedOrder = 50;
        r.leave(E);
        assertTrue(c.chief(D), "equal ranks: the earlier joiner wins");
        // The clan's offers must vanish with the clan when its last member leaves.
        r.invite(D, F, 0); r.requestJoin(G, "g", c.id, 0);
        // D leaves last, so the clan is removed.
        r.leave(B); r.leave(C); r.leave(D);
        assertFalse(r.data.clans.containsKey(c.id));
        assertTrue(r.data.invitations.isEmpty() && r.data.requests.isEmpty());
        // D is no longer in any clan.
        no("you_are_not_in_a_clan_ff86c4", () -> r.leave(D));
        ClanData.Clan b = clan(A, "Bears", B);
        r.invite(A, F, 0);
        // B is a citizen; only the chief disbands.
        no("only_the_clan_chief_can_change_this_c52f47", () -> r.disband(B));
        r.disband(A);
        assertFalse(r.data.clans.containsKey(b.id));
        assertTrue(r.clanOf(A) == null && r.clanOf(B) == null && r.data.invitations.isEmpty());
    }

    @Test
    void clearMockDataRemovesTestClansAndPlayersOnly() {
        UUID m1 = id(11), m2 = id(12), m3 = id(13);
        // m2 chiefs Mocks with the real player C; test player m1 chiefs Wolves with B.
        ClanData.Clan mock = clan(m2, "Mocks", C), wolves = clan(m1, "Wolves", B), cats = clan(F, "Cats");
        r.requestJoin(m3, "m3", cats.id, 0);
        r.invite(F, D, 0);
        // Test players are marked by id even while they lead or ask to join real clans.
        r.data.mockPlayers.addAll(java.util.List.of(m1.toString(), m2.toString(), m3.toString()));
        r.data.mockClans.add(mock.id);
        // Expected: Mocks goes with C's membership, m1 leaves Wolves and B becomes chief, m3's
        // request to Cats is dropped, F's invitation to D stays, test player names are forgotten
        // and the mock lists are emptied.
        r.clearMockData();
        assertEquals(java.util.Set.of(wolves.id, cats.id), r.data.clans.keySet());
        assertNull(r.clanOf(C));
        assertTrue(wolves.chief(B) && !wolves.members.containsKey(m1.toString()));
        assertEquals(1, r.data.invitations.size());
        assertTrue(r.data.requests.isEmpty());
        assertFalse(r.data.players.containsKey(m1.toString()) || r.data.players.containsKey(m3.toString()));
        assertTrue(r.data.players.containsKey(B.toString()));
        assertTrue(r.data.mockPlayers.isEmpty() && r.data.mockClans.isEmpty());
    }
}
