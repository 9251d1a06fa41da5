/*
 * Enforces clan rules on a shared ClanData: founding and renaming clans, invitations and join
 * requests, ranked roles with invite and manage permissions, and members joining, leaving or being
 * removed. Each action finds the acting player's clan through an in-memory membership index. That
 * index is built from the data when the object is constructed and is updated wherever members are
 * added or removed. Failed rules surface through check as an IllegalArgumentException carrying a
 * ClanText message. Each action runs its checks before the writes they guard, so a rejected call
 * leaves the clan data as it was.
 */
package de.lordaren.clans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ClanRules {
    public final ClanData data;
    /**
     * Maps a player's UUID string to the clan holding them, so clanOf avoids scanning every clan;
     * create, accept, respondRequest, kick, leave and remove must keep it in step with each clan's
     * members map.
     */
    private final Map<String, ClanData.Clan> membership = new HashMap<>();

    /**
     * Rebuilds the index from the stored clans, so it is only correct if ClanData is changed
     * through this class afterwards.
     */
    public ClanRules(ClanData data) { this.data = data; data.clans.values().forEach(c -> c.members.keySet().forEach(id -> membership.put(id, c))); }
    public ClanData.Clan clanOf(UUID player) { return membership.get(player.toString()); }
    public ClanData.Clan requireClan(UUID player) { ClanData.Clan c = clanOf(player); check(c != null, ClanText.t("vanillaclans.you_are_not_in_a_clan_ff86c4")); return c; }
    /**
     * Goes through requireClan first, so a player with no clan gets the not-in-a-clan message
     * rather than the chief message.
     */
    public ClanData.Clan requireChief(UUID player) { ClanData.Clan c = requireClan(player); check(c.chief(player), ClanText.t("vanillaclans.only_the_clan_chief_can_change_this_c52f47")); return c; }
    public ClanData.Clan requireManager(UUID player) { ClanData.Clan c = requireClan(player); check(c.canManage(player), ClanText.t("vanillaclans.your_role_cannot_manage_this_8fe813")); return c; }
    public void remember(UUID player, String name) { data.players.put(player.toString(), name); }
    /**
     * Post-increments nextJoinedOrder, so each new member gets a strictly larger join number than
     * everyone before; leave uses it to break rank ties.
     */
    private ClanData.Member member(UUID player, String name, String role) { remember(player, name); return new ClanData.Member(name, role, data.nextJoinedOrder++); }
    /**
     * Drops every invitation and request for the player across all clans, not just the one they
     * joined.
     */
    private void clearApplications(UUID player) { data.invitations.removeIf(i -> i.player().equals(player.toString())); data.requests.removeIf(r -> r.player().equals(player.toString())); }

    public ClanData.Clan create(UUID player, String playerName, String name, int color, String shape) {
        check(clanOf(player) == null, ClanText.t("vanillaclans.you_are_already_in_a_clan_cb0dcf"));
        // Clan names are 3 to 24 characters after stripping and unique ignoring case; passing null
        // to uniqueName compares against every existing clan.
        name = validName(name, 3, 24); uniqueName(name, null); appearance(color, shape);
        ClanData.Clan c = new ClanData.Clan(UUID.randomUUID().toString(), name, color); c.shape = shape;
        // The founder's pending invitations and requests elsewhere are cleared once they belong to
        // this clan.
        c.members.put(player.toString(), member(player, playerName, "chief")); data.clans.put(c.id, c); membership.put(player.toString(), c); clearApplications(player); return c;
    }
    public void edit(UUID actor, String name, int color, String shape) {
        // Passing the clan's own id to uniqueName lets the chief keep the current name or change
        // only its case.
        ClanData.Clan c = requireChief(actor); name = validName(name, 3, 24); uniqueName(name, c.id); appearance(color, shape);
        c.name = name; c.color = color; c.shape = shape;
    }
    public void invite(UUID actor, UUID target, long now) {
        ClanData.Clan c = requireClan(actor); check(c.canInvite(actor), ClanText.t("vanillaclans.your_role_cannot_invite_players_6b6980")); check(clanOf(target) == null, ClanText.t("vanillaclans.this_player_is_already_in_a_clan_eccf22"));
        // Allows one invitation per clan and player pair, at most 20 pending per invited player
        // and at most 128 per clan.
        check(data.invitations.stream().noneMatch(i -> i.clan().equals(c.id) && i.player().equals(target.toString())), ClanText.t("vanillaclans.this_invitation_is_still_valid_2909c7")); check(data.invitations.stream().filter(i -> i.player().equals(target.toString())).count() < 20, ClanText.t("vanillaclans.this_player_has_too_many_pending_invitations_307786"));
        check(data.invitations.stream().filter(i -> i.clan().equals(c.id)).count() < 128, ClanText.t("vanillaclans.maximum_128_pending_invitations_per_clan_254bfb"));
        // The inviter's display name comes from their member record, and a fresh random UUID
        // string becomes the token that reply later compares.
        data.invitations.add(new ClanData.Invitation(c.id, target.toString(), Long.MAX_VALUE, c.members.get(actor.toString()).name, UUID.randomUUID().toString()));
    }
    public ClanData.Clan accept(UUID player, String name, String clanId, long now) {
        // The invitation is checked after the clan lookup, so a vanished clan reports that it no
        // longer exists rather than a missing invitation.
        check(clanOf(player) == null, ClanText.t("vanillaclans.you_are_already_in_a_clan_cb0dcf")); ClanData.Clan c = data.clans.get(clanId); check(c != null, ClanText.t("vanillaclans.this_clan_no_longer_exists_829c17"));
        check(data.invitations.stream().anyMatch(i -> i.clan().equals(clanId) && i.player().equals(player.toString())), ClanText.t("vanillaclans.this_invitation_is_no_longer_available_073674")); check(c.members.size() < 128, ClanText.t("vanillaclans.this_clan_is_full_128_members_1b1fd1"));
        // clearApplications also removes the invitation just accepted.
        c.members.put(player.toString(), member(player, name, "citizen")); membership.put(player.toString(), c); clearApplications(player); return c;
    }
    /**
     * removeIf reports whether anything matched, so declining a missing invitation fails instead
     * of doing nothing.
     */
    public void decline(UUID player, String clanId) { check(data.invitations.removeIf(i -> i.player().equals(player.toString()) && i.clan().equals(clanId)), ClanText.t("vanillaclans.no_matching_invitation_13aa23")); }
    /**
     * Handles answers to stored invitation and request messages; a blank or missing token, or one
     * that no longer matches, rejects the reply before any state changes.
     */
    public void reply(UUID actor, String name, String kind, String clanId, String target, String token) {
        check(token != null && !token.isBlank(), ClanText.t("vanillaclans.this_message_is_no_longer_current_aeb604"));
        switch (kind) {
            case "accept", "decline" -> {
                check(data.invitations.stream().anyMatch(i -> i.clan().equals(clanId) && i.player().equals(actor.toString()) && token.equals(i.token())), ClanText.t("vanillaclans.this_invitation_is_no_longer_current_cf8315"));
                if (kind.equals("accept")) accept(actor, name, clanId, System.currentTimeMillis()); else decline(actor, clanId);
            }
            case "request_accept", "request_decline" -> {
                // The actor must belong to the clan the request was sent to; respondRequest then
                // checks again that their role may handle requests.
                check(requireClan(actor).id.equals(clanId), ClanText.t("vanillaclans.this_request_belongs_to_another_clan_3ee0fb"));
                check(data.requests.stream().anyMatch(r -> r.clan().equals(clanId) && r.player().equals(target) && token.equals(r.token())), ClanText.t("vanillaclans.this_request_is_no_longer_current_753e10"));
                // target must be a UUID string; UUID.fromString throws IllegalArgumentException
                // for anything else.
                respondRequest(actor, UUID.fromString(target), kind.equals("request_accept"));
            }
            default -> throw new IllegalArgumentException(ClanText.t("vanillaclans.unknown_reply_bd169d"));
        }
    }
    /**
     * Shorthand for an invite-capable or plain role at rank 10 without management, using the
     * custom role colour.
     */
    public String addRole(UUID actor, String name, boolean invite) { return addRole(actor, name, invite, false, 10); }
    public String addRole(UUID actor, String name, boolean invite, boolean manage, int rank) { return addRole(actor, name, invite, manage, rank, ClanData.roleColor("custom")); }
    public String addRole(UUID actor, String name, boolean invite, boolean manage, int rank, int color) {
        // The rank must be at least 1, below MAX_ROLE_RANK and below the creator's own rank; a
        // manager at rank 50 can pick 1 to 49 if MAX_ROLE_RANK allows. Only the chief can grant
        // management, and only invite-capable members can grant invitation rights.
        ClanData.Clan c = requireManager(actor); name = validName(name, 2, 20); check(color >= 0 && color <= 0xffffff, ClanText.t("vanillaclans.invalid_role_color_c644a1")); check(rank > 0 && rank < ClanData.MAX_ROLE_RANK && rank < c.rank(actor), ClanText.t("vanillaclans.the_role_rank_must_be_at_least_1_and_lower_than_your_ow_d5cd10")); check(!manage || c.chief(actor), ClanText.t("vanillaclans.only_the_chief_can_grant_management_permission_6bb424")); check(!invite || c.canInvite(actor), ClanText.t("vanillaclans.you_cannot_grant_invitation_permission_2130c2")); check(c.roles.size() < 20, ClanText.t("vanillaclans.maximum_20_roles_per_clan_67c892"));
        // The duplicate test ignores case, so "Guard" and "guard" clash, and each new role is
        // keyed by a random UUID string.
        String n = name; check(c.roles.values().stream().noneMatch(r -> r.name.equalsIgnoreCase(n)), ClanText.t("vanillaclans.this_role_already_exists_86193f")); String id = UUID.randomUUID().toString(); ClanData.Role role = new ClanData.Role(name, invite, manage, rank); role.color = color; c.roles.put(id, role); return id;
    }
    public void editRole(UUID actor, String id, String name, boolean invite, boolean manage, int rank, int color) {
        // Non-chiefs may edit only non-management roles ranked below them. The rank bound is 0 to
        // MAX_ROLE_RANK inclusive for the citizen role and 1 to MAX_ROLE_RANK for all others.
        ClanData.Clan c = requireManager(actor); ClanData.Role role = c.roles.get(id); check(role != null, ClanText.t("vanillaclans.unknown_role_0a77c9")); check(c.chief(actor) || (role.rank < c.rank(actor) && !role.manage), ClanText.t("vanillaclans.you_can_only_manage_roles_below_your_own_7b96d7")); name = validName(name, 2, 20); String unique = name; check(c.roles.entrySet().stream().noneMatch(e -> !e.getKey().equals(id) && e.getValue().name.equalsIgnoreCase(unique)), ClanText.t("vanillaclans.this_role_already_exists_86193f")); check(color >= 0 && color <= 0xffffff, ClanText.t("vanillaclans.invalid_role_color_c644a1")); check(rank >= ("citizen".equals(id) ? 0 : 1) && rank <= ClanData.MAX_ROLE_RANK, ClanText.t("vanillaclans.invalid_role_rank_5e6353"));
        // The chief role must outrank every other role and always keep both invite and manage; a
        // chief at 100 with a lieutenant role at 100 is rejected.
        if ("chief".equals(id)) { check(c.chief(actor), ClanText.t("vanillaclans.only_the_owner_can_edit_their_role_94f479")); check(c.roles.entrySet().stream().allMatch(e -> e.getKey().equals("chief") || e.getValue().rank < rank), ClanText.t("vanillaclans.the_owner_role_must_rank_above_all_other_roles_2e57a7")); check(invite && manage, ClanText.t("vanillaclans.the_owner_role_keeps_its_management_permissions_1f8f46")); }
        else check(rank < c.rank(actor), ClanText.t("vanillaclans.the_role_rank_must_be_lower_than_your_own_babc83")); check(c.chief(actor) || !manage, ClanText.t("vanillaclans.only_the_chief_can_grant_management_permission_6bb424")); check(!invite || role.invite || c.canInvite(actor), ClanText.t("vanillaclans.you_cannot_grant_invitation_permission_2130c2"));
        role.name = name; role.invite = invite; role.manage = manage; role.rank = rank; role.color = color;
    }
    public void setRoleColor(UUID actor, String id, int color) { ClanData.Clan c = requireManager(actor); ClanData.Role role = c.roles.get(id); check(role != null, ClanText.t("vanillaclans.unknown_role_0a77c9")); check(c.chief(actor) || (role.rank < c.rank(actor) && !role.manage), ClanText.t("vanillaclans.you_cannot_change_this_role_color_c45297")); check(color >= 0 && color <= 0xffffff, ClanText.t("vanillaclans.invalid_role_color_c644a1")); role.color = color; }
    /**
     * The three default roles are protected. Members of a deleted role fall back to citizen, which
     * is why citizen must also rank below the actor.
     */
    public void deleteRole(UUID actor, String role) { ClanData.Clan c = requireManager(actor); check(!List.of("chief", "lieutenant", "citizen").contains(role), ClanText.t("vanillaclans.default_roles_cannot_be_deleted_9de3dd")); check(c.roles.containsKey(role) && c.roles.get(role).rank < c.rank(actor), ClanText.t("vanillaclans.you_cannot_delete_this_role_acc01b")); check(c.chief(actor) || !c.roles.get(role).manage, ClanText.t("vanillaclans.only_the_chief_can_delete_management_roles_0d9720")); check(c.roles.get("citizen").rank < c.rank(actor), ClanText.t("vanillaclans.the_replacement_role_must_rank_below_your_own_b58e1f")); check(c.roles.remove(role) != null, ClanText.t("vanillaclans.unknown_role_0a77c9")); c.members.values().stream().filter(m -> role.equals(m.role)).forEach(m -> m.role = "citizen"); }
    /**
     * The chief role cannot be given here; it only moves through transfer, leave, or creation.
     * Each target, role rank and permission rule mirrors addRole.
     */
    public void assignRole(UUID actor, UUID target, String role) { ClanData.Clan c = requireManager(actor); check(c.roles.containsKey(role) && !"chief".equals(role), ClanText.t("vanillaclans.invalid_role_d77fbb")); check(c.canManage(actor, target), ClanText.t("vanillaclans.you_can_only_manage_members_below_your_rank_e7dd9c")); check(c.roles.get(role).rank < c.rank(actor), ClanText.t("vanillaclans.the_new_role_must_rank_below_your_own_e8d421")); check(c.chief(actor) || !c.roles.get(role).manage, ClanText.t("vanillaclans.only_the_chief_can_assign_management_roles_3a6ed0")); check(!c.roles.get(role).invite || c.canInvite(actor), ClanText.t("vanillaclans.you_cannot_grant_invitation_permission_2130c2")); ClanData.Member m = c.members.get(target.toString()); check(m != null, ClanText.t("vanillaclans.this_player_is_not_in_your_clan_bab10b")); m.role = role; }
    /**
     * The old chief becomes a lieutenant and the chosen member becomes chief in one step.
     */
    public void transfer(UUID actor, UUID target) { ClanData.Clan c = requireChief(actor); ClanData.Member m = c.members.get(target.toString()); check(m != null && !actor.equals(target), ClanText.t("vanillaclans.choose_another_clan_member_856888")); c.members.get(actor.toString()).role = "lieutenant"; m.role = "chief"; }
    /**
     * canManage runs before the removal, so its outcome for a non-member decides which message is
     * shown.
     */
    public void kick(UUID actor, UUID target) { ClanData.Clan c = requireManager(actor); check(c.canManage(actor, target), ClanText.t("vanillaclans.you_can_only_remove_members_below_your_rank_31f6b8")); check(c.members.remove(target.toString()) != null, ClanText.t("vanillaclans.this_player_is_not_in_your_clan_bab10b")); membership.remove(target.toString()); }
    public void leave(UUID actor) { ClanData.Clan c = requireClan(actor); boolean chief = c.chief(actor); c.members.remove(actor.toString()); membership.remove(actor.toString());
        // The last member leaving deletes the clan. If a departing chief leaves others behind, the
        // highest-ranked remaining member becomes chief, and ties go to the lowest join number; of
        // two lieutenants joined at 5 and 3, the one at 3 wins.
        if (c.members.isEmpty()) remove(c); else if (chief) c.members.values().stream().sorted(Comparator.<ClanData.Member>comparingInt(m -> c.roles.get(m.role).rank).reversed().thenComparingLong(m -> m.joinedOrder)).findFirst().orElseThrow().role = "chief"; }
    public void disband(UUID actor) { remove(requireChief(actor)); }
    public void clearMockData() {
        // Mock clans are removed first, iterating over copies of the lists, so only mock players
        // left in other clans still need to leave.
        for (String id : new ArrayList<>(data.mockClans)) { ClanData.Clan c = data.clans.get(id); if (c != null) remove(c); }
        // leave may hand the chief role to another member or delete a now-empty clan, and the
        // player's stored name is then dropped.
        for (String id : new ArrayList<>(data.mockPlayers)) { UUID player = UUID.fromString(id); if (clanOf(player) != null) leave(player); clearApplications(player); data.players.remove(id); }
        data.mockClans.clear(); data.mockPlayers.clear();
    }
    /**
     * Clears the index for all members before dropping the clan, and drops every invitation and
     * request tied to it.
     */
    private void remove(ClanData.Clan c) { c.members.keySet().forEach(membership::remove); data.clans.remove(c.id); data.invitations.removeIf(i -> i.clan().equals(c.id)); data.requests.removeIf(r -> r.clan().equals(c.id)); }
    public void requestJoin(UUID player, String name, String clanId, long now) {
        // A player who already holds an invitation from this clan is refused a request and must
        // accept the invitation instead.
        check(clanOf(player) == null, ClanText.t("vanillaclans.leave_your_clan_first_651f79")); ClanData.Clan c = data.clans.get(clanId); check(c != null, ClanText.t("vanillaclans.clan_not_found_5f68f3")); check(c.members.size() < 128, ClanText.t("vanillaclans.this_clan_is_full_f737e9")); check(data.requests.stream().noneMatch(r -> r.player().equals(player.toString()) && r.clan().equals(clanId)), ClanText.t("vanillaclans.request_already_sent_bae5c2")); check(data.invitations.stream().noneMatch(i -> i.player().equals(player.toString()) && i.clan().equals(clanId)), ClanText.t("vanillaclans.you_already_have_an_invitation_from_this_clan_922a13"));
        // Caps pending requests at 20 per player and 128 per clan.
        check(data.requests.stream().filter(r -> r.player().equals(player.toString())).count() < 20, ClanText.t("vanillaclans.maximum_20_pending_requests_959117")); check(data.requests.stream().filter(r -> r.clan().equals(clanId)).count() < 128, ClanText.t("vanillaclans.this_clan_has_too_many_pending_requests_e61448"));
        // The stored name is refreshed before the request is filed, and now is saved with it.
        remember(player, name); data.requests.add(new ClanData.JoinRequest(clanId, player.toString(), name, now));
    }
    public void cancelRequest(UUID player, String clanId) { check(data.requests.removeIf(r -> r.player().equals(player.toString()) && r.clan().equals(clanId)), ClanText.t("vanillaclans.request_no_longer_available_29ab77")); }
    public void respondRequest(UUID actor, UUID player, boolean accept) {
        ClanData.Clan c = requireClan(actor); check(c.canInvite(actor), ClanText.t("vanillaclans.your_role_cannot_handle_join_requests_e5e6d0"));
        ClanData.JoinRequest request = data.requests.stream().filter(r -> r.clan().equals(c.id) && r.player().equals(player.toString())).findFirst().orElseThrow(() -> new IllegalArgumentException(ClanText.t("vanillaclans.request_no_longer_available_29ab77")));
        // On accept, a name already on record wins over the name saved in the request, and
        // clearApplications removes this request along with the player's others.
        if (accept) { check(clanOf(player) == null, ClanText.t("vanillaclans.player_is_already_in_a_clan_5e5fe6")); check(c.members.size() < 128, ClanText.t("vanillaclans.this_clan_is_full_f737e9")); c.members.put(player.toString(), member(player, data.players.getOrDefault(player.toString(), request.name()), "citizen")); membership.put(player.toString(), c); clearApplications(player); }
        else data.requests.remove(request);
    }
    public void revokeInvite(UUID actor, UUID player) { ClanData.Clan c = requireClan(actor); check(c.canInvite(actor), ClanText.t("vanillaclans.your_role_cannot_manage_invitations_47599b")); check(data.invitations.removeIf(i -> i.clan().equals(c.id) && i.player().equals(player.toString())), ClanText.t("vanillaclans.invitation_no_longer_available_66696f")); }
    /**
     * Builds one player's view: their own invitations and requests, and if their role can invite,
     * everything addressed to their clan.
     */
    public ClanData.Inbox inbox(UUID player) {
        ClanData.Inbox inbox = new ClanData.Inbox(); ClanData.Clan c = clanOf(player); String id = player.toString();
        // The display name falls back to the raw UUID string when no name is on record, and one
        // invitation can land in both lists.
        for (ClanData.Invitation i : data.invitations) { ClanData.InviteView view = new ClanData.InviteView(i.clan(), i.player(), data.players.getOrDefault(i.player(), i.player())); if (i.player().equals(id)) inbox.invitations.add(view); if (c != null && c.canInvite(player) && i.clan().equals(c.id)) inbox.sentInvitations.add(view); }
        for (ClanData.JoinRequest r : data.requests) { if (r.player().equals(id)) inbox.outgoingRequests.add(r); if (c != null && c.canInvite(player) && r.clan().equals(c.id)) inbox.clanRequests.add(r); }
        return inbox;
    }
    private void uniqueName(String name, String except) { check(data.clans.values().stream().noneMatch(c -> !c.id.equals(except) && c.name.equalsIgnoreCase(name)), ClanText.t("vanillaclans.this_clan_name_is_already_taken_9074fe")); }
    /**
     * Strips surrounding whitespace first and checks length on the stripped text, so "  Red Wolves
     * " becomes "Red Wolves" (10 characters) and passes the 3 to 24 limit. Only letters, digits,
     * spaces, underscores and hyphens are allowed. Clan colours must match an entry of
     * ClanData.COLORS exactly, unlike role colours, which accept any 24-bit value.
     */
    public static String validName(String name, int min, int max) { check(name != null, ClanText.t("vanillaclans.name_is_missing_b4d6b5")); String n = name.strip(); check(n.length() >= min && n.length() <= max && n.matches("[\\p{L}\\p{N} _-]+"), ClanText.t("vanillaclans.name_b3f69f") + min + "–" + max + ClanText.t("vanillaclans.characters_letters_numbers_spaces_and_d0148a")); return n; } private static void appearance(int color, String shape) { check(Arrays.stream(ClanData.COLORS).anyMatch(c -> c == color), ClanText.t("vanillaclans.invalid_clan_color_4db20b")); check(ClanData.SHAPES.contains(shape), ClanText.t("vanillaclans.invalid_banner_shape_b8ac3e")); }
    public static void check(boolean ok, String error) { if (!ok) throw new IllegalArgumentException(error); }
}
