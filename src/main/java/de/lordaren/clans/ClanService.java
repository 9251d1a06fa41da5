/*
 * Keeps the server's clan state and pushes every change to connected players. Each mutation goes
 * through transaction, which snapshots the data with a JSON round-trip, runs the change and saves
 * it through the store, restoring the snapshot on failure. After a successful change it compares
 * old and new data to send removed and changed clans, inbox updates, join and leave notices, and
 * new invitations or requests. Clients that accept the clan update payload get JSON operations,
 * while others get chat text with clickable reply buttons. Per-player maps throttle actions and
 * chat and remember the last inbox sent, and disconnect clears them.
 */
package de.lordaren.clans;

import static de.lordaren.clans.ClanRules.check;
import static de.lordaren.clans.ClanText.t;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.storage.LevelResource;

public final class ClanService {
    private final MinecraftServer server;
    private final ClanStore store;
    /**
     * Public and not final because transaction replaces it with a new ClanRules built from the
     * snapshot on rollback. Any reference to an earlier instance then points at discarded state.
     */
    public ClanRules rules;
    public final MockPlayers mocks;
    public final VanillaNameColors nameColors;
    public final ClanChests chests;
    /**
     * Millisecond time of each player's last accepted action, used for the 200 ms throttle in
     * actionLocalized.
     */
    private final Map<UUID, Long> lastAction = new HashMap<>();
    /**
     * Last inbox JSON sent to each player, so syncPrivate only sends when it differs. join and
     * disconnect remove the entry so that the next sync always sends.
     */
    private final Map<UUID, String> lastInbox = new HashMap<>();
    /**
     * Millisecond time of each player's last accepted clan chat message, used for the 750 ms
     * throttle in chat.
     */
    private final Map<UUID, Long> lastChat = new HashMap<>();

    public ClanService(MinecraftServer server) {
        this.server = server;
        store = new ClanStore(server.getWorldPath(LevelResource.ROOT).resolve("data/nrwattackclans.json"));
        // A load failure aborts construction with IllegalStateException instead of continuing
        // without clan data.
        try {
            rules = new ClanRules(store.load());
        } catch (IOException exception) {
            throw new IllegalStateException("Clan-Daten konnten nicht sicher geladen werden.", exception);
        }
        // The helpers are built only after rules is set, since each one receives this service.
        mocks = new MockPlayers(server, this);
        nameColors = new VanillaNameColors(server, this);
        chests = new ClanChests(server, this);
        // Seeds the remembered-name map from the server's user cache. putIfAbsent keeps names
        // already stored, and any read or parse error is only logged, so a bad cache never stops
        // startup.
        Path cache = server.getFile("usercache.json");
        if (Files.exists(cache)) {
            try {
                for (JsonElement element : JsonParser.parseString(Files.readString(cache)).getAsJsonArray()) {
                    NameAndId profile = NameAndId.fromJson(element.getAsJsonObject());
                    if (profile != null) {
                        rules.data.players.putIfAbsent(profile.id().toString(), profile.name());
                    }
                }
            } catch (Exception exception) {
                ClansMod.LOG.warn("Could not import local player cache", exception);
            }
        }
    }

    /**
     * Runs a transaction only when the profile name differs from the remembered name or from the
     * member record. For example, a player stored as "Alex" who joins as "Alex2" is remembered
     * again and has the member entry renamed, and the transaction then broadcasts the changed
     * clan. Unchanged joins save nothing.
     */
    public void join(ServerPlayer player) {
        ClanData.Clan currentClan = rules.clanOf(player.getUUID());
        if (!player.getGameProfile().name().equals(rules.data.players.get(player.getUUID().toString()))
                || currentClan != null && !currentClan.members.get(player.getUUID().toString()).name.equals(player.getGameProfile().name())) {
            transaction(() -> {
                rules.remember(player.getUUID(), player.getGameProfile().name());
                if (currentClan != null) {
                    currentClan.members.get(player.getUUID().toString()).name = player.getGameProfile().name();
                }
            });
        }
        // Forgetting the last inbox makes syncPrivate below send a fresh copy.
        lastInbox.remove(player.getUUID());
        if (ServerPlayNetworking.canSend(player, ClanPayloads.Update.TYPE)) {
            // "reset" followed by every clan gives a client with the payload channel a full
            // snapshot, which later transactions update with "clan" and "remove" operations.
            send(player, "reset", "");
            rules.data.clans.values().forEach(clan -> send(player, "clan", ClanStore.JSON.toJson(clan)));
        }
        mocks.sync(player);
        syncPrivate(player);
        invitations(player);
        nameColors.refresh();
    }

    public void disconnect(ServerPlayer player) {
        lastInbox.remove(player.getUUID());
        lastAction.remove(player.getUUID());
        lastChat.remove(player.getUUID());
        nameColors.disconnect(player.getUUID());
    }

    /**
     * Does nothing for clients without the payload channel, so callers can send without checking.
     */
    public void send(ServerPlayer player, String operation, String json) {
        if (ServerPlayNetworking.canSend(player, ClanPayloads.Update.TYPE)) {
            ServerPlayNetworking.send(player, new ClanPayloads.Update(operation, json));
        }
    }

    public void open(ServerPlayer player) {
        // Players without the payload channel get the text-based menu instead of the client
        // screen.
        if (!ServerPlayNetworking.canSend(player, ClanPayloads.Update.TYPE)) {
            new TextClans(this, player).home();
            return;
        }
        syncPrivate(player);
        send(player, "open", "");
    }

    private void syncPrivate(ServerPlayer player) {
        if (!ServerPlayNetworking.canSend(player, ClanPayloads.Update.TYPE)) return;
        String inbox = ClanStore.JSON.toJson(rules.inbox(player.getUUID()));
        // Map.put returns the previous value, which is null on first use, so the first inbox
        // always goes out. For example, if "[]" was sent last time and the inbox is still "[]",
        // nothing is sent.
        if (!inbox.equals(lastInbox.put(player.getUUID(), inbox))) {
            send(player, "inbox", inbox);
        }
    }

    public void openChest(ServerPlayer player) {
        chests.open(player);
    }

    public void transaction(Runnable mutation) {
        // Deep copy used for rollback and for diffing the changes afterwards
        ClanData before = ClanStore.JSON.fromJson(ClanStore.JSON.toJson(rules.data), ClanData.class);
        // The save is inside the try block, so a failed write rolls back the in-memory change just
        // like a failed mutation does.
        try {
            mutation.run();
            store.save(rules.data);
        } catch (IOException exception) {
            rules = new ClanRules(before);
            ClansMod.LOG.error("Clan save failed", exception);
            throw new IllegalArgumentException(t("vanillaclans.save_failed_the_change_was_rolled_back_9f3a69"));
        } catch (RuntimeException exception) {
            rules = new ClanRules(before);
            throw exception;
        }
        // A rules view over the snapshot, used only to look up each player's clan before the
        // change.
        ClanRules previous = new ClanRules(before);
        ArrayList<String> removedClans = new ArrayList<>();
        for (String id : before.clans.keySet()) {
            if (!rules.data.clans.containsKey(id)) removedClans.add(id);
        }
        ArrayList<String> changedClans = new ArrayList<>();
        HashMap<String, List<ClanData.Member>> joinedMembers = new HashMap<>();
        HashMap<String, List<ClanData.Member>> leftMembers = new HashMap<>();
        // Members missing from the new data are recorded under the old clan id, and this includes
        // every member of a deleted clan. Notices are only shown to players whose current clan has
        // that id, so no one is told about leaves from a clan that no longer exists.
        for (ClanData.Clan oldClan : before.clans.values()) {
            ClanData.Clan newClan = rules.data.clans.get(oldClan.id);
            for (Map.Entry<String, ClanData.Member> entry : oldClan.members.entrySet()) {
                if (newClan != null && newClan.members.containsKey(entry.getKey())) continue;
                leftMembers.computeIfAbsent(oldClan.id, ignored -> new ArrayList<>()).add(entry.getValue());
                ClansMod.LOG.info("[Clan] [{}] {} left the clan.", oldClan.name, entry.getValue().name);
            }
        }
        for (ClanData.Clan clan : rules.data.clans.values()) {
            String json = ClanStore.JSON.toJson(clan);
            // Changes are detected by comparing the JSON forms. For a new clan, Gson turns the
            // missing old value into "null", so the new clan always counts as changed.
            if (!json.equals(ClanStore.JSON.toJson(before.clans.get(clan.id)))) changedClans.add(json);
            ClanData.Clan oldClan = before.clans.get(clan.id);
            // Join notices only cover clans that already existed, so founding a clan produces
            // none.
            if (oldClan == null) continue;
            for (Map.Entry<String, ClanData.Member> entry : clan.members.entrySet()) {
                if (!oldClan.members.containsKey(entry.getKey())) {
                    joinedMembers.computeIfAbsent(clan.id, ignored -> new ArrayList<>()).add(entry.getValue());
                    ClansMod.LOG.info("[Clan] [{}] {} joined the clan.", clan.name, entry.getValue().name);
                }
            }
        }
        // New invitations and requests are the ones whose token did not exist in the snapshot.
        HashSet<String> oldInvites = new HashSet<>();
        before.invitations.forEach(invite -> oldInvites.add(invite.token()));
        HashSet<String> oldRequests = new HashSet<>();
        before.requests.forEach(request -> oldRequests.add(request.token()));
        List<ClanData.Invitation> newInvites = rules.data.invitations.stream().filter(invite -> !oldInvites.contains(invite.token())).toList();
        List<ClanData.JoinRequest> newRequests = rules.data.requests.stream().filter(request -> !oldRequests.contains(request.token())).toList();
        // Called once the new data is final and before any player is notified.
        chests.closeInvalid();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(player, ClanPayloads.Update.TYPE)) {
                removedClans.forEach(id -> send(player, "remove", id));
                changedClans.forEach(json -> send(player, "clan", json));
                syncPrivate(player);
            }
            ClanData.Clan oldClan = previous.clanOf(player.getUUID());
            ClanData.Clan clan = rules.clanOf(player.getUUID());
            // -1 stands for "no clan". Joining, leaving or a clan color change therefore all
            // differ: for example, going from no clan (-1) to a clan with color 0xAA0000 rebuilds
            // the player's waypoint connections.
            if ((oldClan == null ? -1 : oldClan.color) != (clan == null ? -1 : clan.color)) {
                player.level().getWaypointManager().remakeConnections(player);
            }
            // The scope makes t() resolve in this player's language for every message built inside
            // it.
            try (ClanText.Scope ignored = ClanText.forPlayer(player)) {
                // Join and leave notices go only to players in that clan after the change, so a
                // leaving player gets no leave notice from here.
                if (clan != null) {
                    for (ClanData.Member joined : joinedMembers.getOrDefault(clan.id, List.of())) {
                        player.sendSystemMessage(Component.literal("[" + clan.name + "] ").withColor(clan.color)
                                .append(Component.literal(joined.name + t("vanillaclans.player_joined_clan_suffix"))
                                        .withStyle(ChatFormatting.GRAY)));
                    }
                }
                if (clan != null) {
                    for (ClanData.Member left : leftMembers.getOrDefault(clan.id, List.of())) {
                        player.sendSystemMessage(Component.literal("[" + clan.name + "] ").withColor(clan.color)
                                .append(Component.literal(left.name + t("vanillaclans.player_left_clan_suffix"))
                                        .withStyle(ChatFormatting.GRAY)));
                    }
                }
                for (ClanData.Invitation invitation : newInvites) {
                    if (invitation.player().equals(player.getUUID().toString())) player.sendSystemMessage(invitationMessage(invitation));
                }
                // New join requests are shown only to members of the target clan who are allowed
                // to invite.
                if (clan != null && clan.canInvite(player.getUUID())) {
                    for (ClanData.JoinRequest request : newRequests) {
                        if (request.clan().equals(clan.id)) player.sendSystemMessage(requestMessage(request));
                    }
                }
            }
        }
        // Colors are refreshed last, after all players have seen the new data.
        mocks.refreshColors();
        nameColors.refresh();
    }

    public void action(ServerPlayer player, String json) {
        // The scope makes every t() call in the action, including error text, use the player's
        // language.
        try (ClanText.Scope ignored = ClanText.forPlayer(player)) {
            actionLocalized(player, json);
        }
    }

    private void actionLocalized(ServerPlayer player, String json) {
        long now = System.currentTimeMillis();
        // For example, an action at 1000 ms followed by one at 1150 ms is rejected (150 < 200). A
        // rejected attempt does not update the time, so a retry at 1200 ms passes.
        if (now - lastAction.getOrDefault(player.getUUID(), 0L) < 200) {
            send(player, "error", t("vanillaclans.please_wait_a_moment_and_try_again_4bb541"));
            return;
        }
        // The time is stored before parsing, so a malformed or failing request still counts
        // against the throttle.
        lastAction.put(player.getUUID(), now);
        try {
            // Malformed JSON makes Gson throw a runtime exception, which the catch below reports
            // as an invalid request.
            ClanPayloads.Request request = ClanStore.JSON.fromJson(json, ClanPayloads.Request.class);
            check(request != null && request.op != null, t("vanillaclans.invalid_request_29cf35"));
            check(!mocks.containsClan(request.target), t("vanillaclans.test_clans_are_for_previews_only_cdd5b1"));
            switch (request.op) {
                case "create", "edit" -> {
                    ClanData.Banner selectedBanner = null;
                    // -1 means no banner was chosen. Any other slot must lie in 0..35, and the
                    // banner is read from the inventory before the transaction begins.
                    if (request.slot != -1) {
                        check(request.slot >= 0 && request.slot < 36, t("vanillaclans.invalid_inventory_slot_e1dca1"));
                        selectedBanner = Banners.fromStack(player.getInventory().getItem(request.slot));
                    }
                    // An effectively final copy for use inside the lambda.
                    ClanData.Banner banner = selectedBanner;
                    transaction(() -> {
                        if (request.op.equals("create")) {
                            rules.create(player.getUUID(), player.getGameProfile().name(), request.name, request.color, request.shape);
                        } else {
                            rules.edit(player.getUUID(), request.name, request.color, request.shape);
                        }
                        // The banner is set in the same transaction as create or edit, so if
                        // either fails, both are rolled back.
                        if (banner != null) rules.requireClan(player.getUUID()).banner = banner;
                    });
                    send(player, "saved", t("vanillaclans.clan_saved_373bc6"));
                }
                case "role_add" -> {
                    // A null or empty target skips the check. Otherwise the target must still be
                    // the actor's clan, which catches screens opened for a clan the player has
                    // since left.
                    check(request.target == null || request.target.isEmpty() || rules.requireClan(player.getUUID()).id.equals(request.target), t("vanillaclans.your_clan_has_changed_9ddf5b"));
                    transaction(() -> rules.addRole(player.getUUID(), request.name, request.invite, request.manage, request.rank, request.roleColor == null ? ClanData.roleColor("custom") : request.roleColor));
                    send(player, "saved", t("vanillaclans.role_created_5b0c4e"));
                }
                case "role_edit" -> {
                    // Unlike role_add, a target is required here, because a null target fails the
                    // equals check.
                    check(rules.requireClan(player.getUUID()).id.equals(request.target), t("vanillaclans.your_clan_has_changed_9ddf5b"));
                    // Without an explicit role color, the color stored for the edited role is
                    // kept.
                    transaction(() -> rules.editRole(player.getUUID(), request.role, request.name, request.invite, request.manage, request.rank, request.roleColor == null ? ClanData.roleColor(rules.requireClan(player.getUUID()), request.role) : request.roleColor));
                    send(player, "saved", t("vanillaclans.role_saved_1d6e0b"));
                }
                case "role_color" -> {
                    check(request.target == null || request.target.isEmpty() || rules.requireClan(player.getUUID()).id.equals(request.target), t("vanillaclans.your_clan_has_changed_9ddf5b"));
                    transaction(() -> rules.setRoleColor(player.getUUID(), request.role, request.color));
                    send(player, "saved", t("vanillaclans.role_color_saved_77508d"));
                }
                case "role_delete" -> {
                    transaction(() -> rules.deleteRole(player.getUUID(), request.role));
                    send(player, "saved", t("vanillaclans.role_deleted_members_now_have_the_default_member_role_63936d"));
                }
                case "role_assign" -> {
                    // A malformed target makes UUID.fromString throw IllegalArgumentException, and
                    // the catch below shows that exception's own message.
                    transaction(() -> rules.assignRole(player.getUUID(), UUID.fromString(request.target), request.role));
                    send(player, "saved", t("vanillaclans.role_assigned_39add4"));
                }
                case "kick" -> {
                    transaction(() -> rules.kick(player.getUUID(), UUID.fromString(request.target)));
                    send(player, "saved", t("vanillaclans.member_removed_4d3026"));
                }
                case "invite" -> {
                    // invite runs its own transaction, including the player lookup by name.
                    invite(player, request.target);
                    send(player, "saved", t("vanillaclans.invitation_sent_0cac91"));
                }
                case "accept" -> {
                    // The action time is passed on for the rules to record with the membership.
                    transaction(() -> rules.accept(player.getUUID(), player.getGameProfile().name(), request.target, now));
                    send(player, "saved", t("vanillaclans.joined_1b436c"));
                }
                case "decline" -> {
                    transaction(() -> rules.decline(player.getUUID(), request.target));
                    send(player, "saved", t("vanillaclans.invitation_declined_59faa6"));
                }
                case "revoke" -> {
                    transaction(() -> rules.revokeInvite(player.getUUID(), UUID.fromString(request.target)));
                    send(player, "saved", t("vanillaclans.invitation_withdrawn_420f40"));
                }
                case "request" -> {
                    transaction(() -> rules.requestJoin(player.getUUID(), player.getGameProfile().name(), request.target, now));
                    send(player, "saved", t("vanillaclans.request_sent_aa2174"));
                }
                case "cancel_request" -> {
                    transaction(() -> rules.cancelRequest(player.getUUID(), request.target));
                    send(player, "saved", t("vanillaclans.request_withdrawn_dadb31"));
                }
                case "request_accept", "request_decline" -> {
                    transaction(() -> rules.respondRequest(player.getUUID(), UUID.fromString(request.target), request.op.equals("request_accept")));
                    send(player, "saved", request.op.equals("request_accept") ? t("vanillaclans.member_accepted_647f55") : t("vanillaclans.request_declined_d40d5d"));
                }
                case "leave" -> {
                    transaction(() -> rules.leave(player.getUUID()));
                    send(player, "saved", t("vanillaclans.left_the_clan_fee704"));
                }
                case "transfer" -> {
                    transaction(() -> rules.transfer(player.getUUID(), UUID.fromString(request.target)));
                    send(player, "saved", t("vanillaclans.leadership_transferred_679979"));
                }
                case "refresh" -> {
                    // Resends the inbox only if it changed; the empty "saved" only acknowledges
                    // the request.
                    syncPrivate(player);
                    send(player, "saved", "");
                }
                default -> throw new IllegalArgumentException(t("vanillaclans.unknown_action_9719bf"));
            }
        } catch (RuntimeException exception) {
            String message = exception instanceof IllegalArgumentException && exception.getMessage() != null
                    ? exception.getMessage()
                    : t("vanillaclans.invalid_request_29cf35");
            send(player, "error", message);
            player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.RED));
        }
    }

    public void invite(ServerPlayer actor, String name) {
        // Names must be 1 to 16 letters, digits or underscores before any lookup is done.
        check(name != null && name.matches("[A-Za-z0-9_]{1,16}"), t("vanillaclans.invalid_player_name_6e5b59"));
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        // An online player is found through the player list. Otherwise the remembered names are
        // searched case-insensitively, and the first match wins.
        UUID id = online == null
                ? rules.data.players.entrySet().stream().filter(entry -> entry.getValue().equalsIgnoreCase(name)).map(entry -> UUID.fromString(entry.getKey())).findFirst().orElse(null)
                : online.getUUID();
        check(id != null, t("vanillaclans.the_player_must_have_joined_this_server_before_52bfa9"));
        transaction(() -> {
            // Refreshes the remembered name of an online invitee in the same transaction as the
            // invitation.
            if (online != null) rules.remember(id, online.getGameProfile().name());
            rules.invite(actor.getUUID(), id, System.currentTimeMillis());
        });
    }

    /**
     * Returns an empty list for a null actor or one who cannot invite. Otherwise it lists online
     * players other than the actor who have no clan and no pending invitation from this clan,
     * sorted case-insensitively.
     */
    public List<String> inviteSuggestions(ServerPlayer actor) {
        if (actor == null) return List.of();
        ClanData.Clan clan = rules.clanOf(actor.getUUID());
        if (clan == null || !clan.canInvite(actor.getUUID())) return List.of();
        HashSet<String> invited = new HashSet<>();
        rules.data.invitations.stream().filter(invitation -> invitation.clan().equals(clan.id))
                .forEach(invitation -> invited.add(invitation.player()));
        return server.getPlayerList().getPlayers().stream()
                .filter(player -> !player.getUUID().equals(actor.getUUID()))
                .filter(player -> rules.clanOf(player.getUUID()) == null)
                .filter(player -> !invited.contains(player.getUUID().toString()))
                .map(player -> player.getGameProfile().name())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    public void invitations(ServerPlayer player) {
        try (ClanText.Scope ignored = ClanText.forPlayer(player)) {
            invitationsLocalized(player);
        }
    }

    /**
     * Resends every pending invitation for this player, and every pending request to their clan if
     * the player may invite. join calls this so nothing is missed while offline.
     */
    private void invitationsLocalized(ServerPlayer player) {
        for (ClanData.Invitation invitation : rules.data.invitations) {
            if (!invitation.player().equals(player.getUUID().toString())) continue;
            player.sendSystemMessage(invitationMessage(invitation));
        }
        ClanData.Clan clan = rules.clanOf(player.getUUID());
        if (clan != null && clan.canInvite(player.getUUID())) {
            for (ClanData.JoinRequest request : rules.data.requests) {
                if (request.clan().equals(clan.id)) player.sendSystemMessage(requestMessage(request));
            }
        }
    }

    /**
     * The click runs a space-separated command, so the clan id, target and token must not contain
     * spaces for the reply to parse.
     */
    private static MutableComponent replyButton(String label, String operation, String clan, String target, String token, int color) {
        return Component.literal(" [" + label + "]").withStyle(style -> style.withColor(color)
                .withClickEvent(new ClickEvent.RunCommand("/clan reply " + operation + " " + clan + " " + target + " " + token)));
    }

    public Component invitationMessage(ClanData.Invitation invitation) {
        // The clan is looked up by id and assumed to exist, since its name and color are read
        // without a check.
        ClanData.Clan clan = rules.data.clans.get(invitation.clan());
        String sender = invitation.sender();
        // A null or blank sender gives the wording without a sender name.
        return Component.literal(sender == null || sender.isBlank()
                        ? t("vanillaclans.you_have_been_invited_to_007dfa")
                        : sender + t("vanillaclans.invited_you_to_1d1d1e"))
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(clan.name).withColor(clan.color))
                .append(Component.literal(t("vanillaclans._66e536")).withStyle(ChatFormatting.GRAY))
                .append(replyButton(t("vanillaclans.accept_c1c1e0"), "accept", clan.id, invitation.player(), invitation.token(), 0x55ff55))
                .append(replyButton(t("vanillaclans.decline_6a0ac7"), "decline", clan.id, invitation.player(), invitation.token(), 0xff5555));
    }

    public Component requestMessage(ClanData.JoinRequest request) {
        ClanData.Clan clan = rules.data.clans.get(request.clan());
        return Component.literal(request.name() + t("vanillaclans.wants_to_join_c0468a")).withStyle(ChatFormatting.GRAY)
                .append(Component.literal(clan.name).withColor(clan.color))
                .append(Component.literal(t("vanillaclans._9d8ced")).withStyle(ChatFormatting.GRAY))
                .append(replyButton(t("vanillaclans.accept_c1c1e0"), "request_accept", clan.id, request.player(), request.token(), 0x55ff55))
                .append(replyButton(t("vanillaclans.decline_6a0ac7"), "request_decline", clan.id, request.player(), request.token(), 0xff5555));
    }

    public void reply(ServerPlayer player, String operation, String clan, String target, String token) {
        // If the transaction throws, no confirmation is sent. Any operation other than accept,
        // decline or request_accept gets the "request declined" text.
        transaction(() -> rules.reply(player.getUUID(), player.getGameProfile().name(), operation, clan, target, token));
        player.sendSystemMessage(Component.literal(operation.equals("accept") ? t("vanillaclans.joined_the_clan_f21cf0")
                        : operation.equals("decline") ? t("vanillaclans.invitation_declined_59faa6")
                        : operation.equals("request_accept") ? t("vanillaclans.member_accepted_647f55")
                        : t("vanillaclans.request_declined_d40d5d"))
                .withStyle(ChatFormatting.GREEN));
    }

    public void chat(ServerPlayer player, String text) {
        // requireClan runs first, so a player without a clan fails before the text is checked.
        ClanData.Clan clan = rules.requireClan(player.getUUID());
        // Accepts 1 to 256 characters that are not all blank, with no ISO control characters and
        // no code point 167.
        check(text != null && !text.isBlank() && text.length() <= 256 && text.chars()
                        .noneMatch(character -> Character.isISOControl(character) || character == 167),
                t("vanillaclans.message_1_256_characters_without_control_characters_73aff7"));
        long now = System.currentTimeMillis();
        // Validation runs before the throttle, so an invalid message does not use up the slot. For
        // example, a message at 10000 ms followed by one at 10500 ms is rejected (500 < 750), and
        // a rejected message does not update the time.
        check(now - lastChat.getOrDefault(player.getUUID(), 0L) >= 750, t("vanillaclans.please_slow_down_a_little_da98e8"));
        lastChat.put(player.getUUID(), now);
        MutableComponent body = Component.literal(" › ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(text).withStyle(ChatFormatting.WHITE));
        MutableComponent name = Component.literal(player.getGameProfile().name()).withColor(clan.color);
        // The log line is always written with English role names, whatever language the sender
        // uses.
        try (ClanText.Scope ignored = ClanText.language("en_us")) {
            String role = clan.members.get(player.getUUID().toString()).role;
            ClansMod.LOG.info("[Clan Chat] [{}] [{}] {}: {}", clan.name, ClanText.roleName(clan, role), player.getGameProfile().name(), text);
        }
        // The cache is keyed by the receiver's language flag and payload capability, so each
        // variant is built once and reused for later members. Offline members are skipped.
        HashMap<String, Component> localizedMessages = new HashMap<>();
        for (String id : clan.members.keySet()) {
            ServerPlayer target = server.getPlayerList().getPlayer(UUID.fromString(id));
            if (target == null) continue;
            try (ClanText.Scope ignored = ClanText.forPlayer(target)) {
                boolean banner = ServerPlayNetworking.canSend(target, ClanPayloads.Update.TYPE);
                String key = ClanText.german() + ":" + banner;
                target.sendSystemMessage(localizedMessages.computeIfAbsent(key, ignored2 -> ClanChat.name(clan, player.getUUID(), name, banner, true).append(body)));
            }
        }
    }

    public UUID memberByName(ServerPlayer actor, String name) {
        // Matches member names case-insensitively and returns the first match. If no member
        // matches, it throws IllegalArgumentException with a localized message.
        return rules.requireClan(actor.getUUID()).members.entrySet().stream()
                .filter(entry -> entry.getValue().name.equalsIgnoreCase(name))
                .map(entry -> UUID.fromString(entry.getKey()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(t("vanillaclans.no_clan_member_with_this_name_2c682a")));
    }
}
