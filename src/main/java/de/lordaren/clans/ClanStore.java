/*
 * Reads and writes the clan save file as pretty-printed JSON through Gson. load turns a missing
 * file into empty data, and otherwise checks the whole structure, upgrades version 1 and 2 saves
 * to version 3 in memory, and drops stale invitations and requests. Any runtime failure during
 * that becomes an IOException, so callers never get half-checked data. save writes a temporary
 * sibling file, backs up the current file, then moves the temporary file into place, leaving mock
 * players and clans out of what is written.
 */
package de.lordaren.clans;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public final class ClanStore {
    /**
     * Disabling HTML escaping keeps characters such as < and & literal in the file.
     */
    public static final Gson JSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Path file;

    public ClanStore(Path file) { this.file = file; }

    public ClanData load() throws IOException {
        if (!Files.exists(file)) return new ClanData();
        try {
            // I/O errors from readString are not RuntimeExceptions, so they bypass the catch below
            // unwrapped; Gson parse errors are caught and wrapped.
            ClanData data = JSON.fromJson(Files.readString(file), ClanData.class);
            // Clans and invitations must be present, while requests and players may be absent and
            // are filled in below.
            if (data == null || data.version < 1 || data.version > 3 || data.clans == null
                    || data.invitations == null) {
                throw new IllegalStateException("Invalid save format");
            }
            // Only version 1 gets ranks, manage flags and join orders generated; version 2 is
            // checked as stored and just relabelled 3.
            boolean migrate = data.version == 1;
            if (data.requests == null) data.requests = new ArrayList<>();
            if (data.players == null) data.players = new LinkedHashMap<>();
            // Invitations without a usable token get a random UUID token, and a null sender
            // becomes an empty string.
            data.invitations.replaceAll(invite -> invite.token() == null || invite.token().isBlank()
                    ? new ClanData.Invitation(invite.clan(), invite.player(), invite.expires(),
                    invite.sender() == null ? "" : invite.sender(), UUID.randomUUID().toString()) : invite);
            data.requests.replaceAll(request -> request.token() == null || request.token().isBlank()
                    ? new ClanData.JoinRequest(request.clan(), request.player(), request.name(), request.created()) : request);

            long nextOrder = 1;
            // Holds member UUIDs across all clans, so a player listed in two clans fails as a
            // duplicate; it is reused below to drop invitations and requests for players who
            // already have a clan.
            HashSet<String> members = new HashSet<>();
            for (var entry : data.clans.entrySet()) {
                var clan = entry.getValue();
                // Each clan must be stored under its own id and have a name, banner layers, at
                // least one member, the three built-in roles and a shape from ClanData.SHAPES.
                if (!entry.getKey().equals(clan.id) || clan.name == null || clan.banner == null
                        || clan.banner.layers == null || clan.members == null || clan.members.isEmpty()
                        || clan.roles == null
                        || !clan.roles.keySet().containsAll(List.of("chief", "citizen", "lieutenant"))
                        || !ClanData.SHAPES.contains(clan.shape)) {
                    throw new IllegalStateException("Invalid clan");
                }
                if (clan.members.values().stream().filter(member -> "chief".equals(member.role)).count() != 1) {
                    throw new IllegalStateException("Invalid leadership");
                }
                if (migrate) {
                    // Version 1 saves have no ranks or manage flags; assign defaults per role
                    for (var role : clan.roles.entrySet()) {
                        role.getValue().rank = role.getKey().equals("chief") ? 100
                                : role.getKey().equals("lieutenant") ? 90
                                : role.getKey().equals("citizen") ? 0 : 10;
                        role.getValue().manage = role.getKey().equals("chief")
                                || role.getKey().equals("lieutenant");
                    }
                }
                // Citizen may rank 0, other roles need at least 1, none may exceed MAX_ROLE_RANK,
                // and every non-chief role must rank strictly below chief; with migrated defaults
                // lieutenant 90 < chief 100 passes.
                for (var roleEntry : clan.roles.entrySet()) {
                    var role = roleEntry.getValue();
                    boolean chief = roleEntry.getKey().equals("chief");
                    if (role.name == null || role.rank < (roleEntry.getKey().equals("citizen") ? 0 : 1)
                            || role.rank > ClanData.MAX_ROLE_RANK || !chief && role.rank >= clan.roles.get("chief").rank) {
                        throw new IllegalStateException("Invalid role rank");
                    }
                    // The chief role must keep both invite and manage rights.
                    if (chief && (!role.invite || !role.manage)) {
                        throw new IllegalStateException("Invalid owner permissions");
                    }
                    if (role.color != null && (role.color < 0 || role.color > 0xffffff)) {
                        throw new IllegalStateException("Invalid role color");
                    }
                }
                for (var memberEntry : clan.members.entrySet()) {
                    // A key that is not a UUID throws IllegalArgumentException, which the catch
                    // reports as a corrupt save.
                    UUID.fromString(memberEntry.getKey());
                    if (!members.add(memberEntry.getKey()) || memberEntry.getValue().name == null
                            || !clan.roles.containsKey(memberEntry.getValue().role)) {
                        throw new IllegalStateException("Invalid member");
                    }
                    // Migration numbers members 1, 2, 3 and on across all clans in iteration
                    // order; nextOrder then tracks the highest order seen plus one, so orders 3
                    // and 7 leave it at 8.
                    if (migrate) memberEntry.getValue().joinedOrder = nextOrder++;
                    if (memberEntry.getValue().joinedOrder <= 0) {
                        throw new IllegalStateException("Invalid join order");
                    }
                    nextOrder = Math.max(nextOrder, memberEntry.getValue().joinedOrder + 1);
                    data.players.putIfAbsent(memberEntry.getKey(), memberEntry.getValue().name);
                }
            }
            // Never lowers the stored counter, so new joins get orders above every existing one.
            data.nextJoinedOrder = Math.max(data.nextJoinedOrder, nextOrder);
            data.version = 3;
            for (var invite : data.invitations) UUID.fromString(invite.player());
            for (var request : data.requests) {
                UUID.fromString(request.player());
                if (request.name() == null) throw new IllegalStateException("Invalid request");
            }
            // Runs only after every check passed, dropping entries whose clan is gone or whose
            // player already belongs to a clan.
            data.invitations.removeIf(invite -> !data.clans.containsKey(invite.clan()) || members.contains(invite.player()));
            data.requests.removeIf(request -> !data.clans.containsKey(request.clan()) || members.contains(request.player()));
            return data;
        } catch (RuntimeException e) {
            // load never writes, so the file on disk stays as it was whichever check failed.
            throw new IOException("Clan-Speicher beschädigt; Originaldatei bleibt unverändert: " + file, e);
        }
    }

    public void save(ClanData data) throws IOException {
        // Mocks are removed from a deep copy made by a JSON round trip, so the caller's live data
        // keeps them while the file never contains them.
        if (!data.mockPlayers.isEmpty() || !data.mockClans.isEmpty()) {
            data = JSON.fromJson(JSON.toJson(data), ClanData.class);
            new ClanRules(data).clearMockData();
        }
        Files.createDirectories(file.getParent());
        // Writing to a sibling first means a failed write leaves the real file intact.
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, JSON.toJson(data), StandardCharsets.UTF_8);
        // The previous save is copied to .bak before being replaced, keeping one backup
        // generation.
        if (Files.exists(file)) Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        try {
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException e) {
            // Falls back to a plain replacing move where the file system cannot move atomically.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
