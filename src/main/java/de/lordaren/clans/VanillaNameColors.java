/*
 * Gives players without a real scoreboard team a colored name on vanilla clients by sending each
 * viewer its own client-only teams, and keeps tab-list display names in sync. tick calls refresh
 * on every tenth call. refresh first rebroadcasts display names that changed since the last pass,
 * then groups the scoreboard names of team-less players by the RGB value from ClansMod.colorFor.
 * For each online viewer, a View remembers which fake teams that client was sent, so refresh can
 * remove stale ones and add missing ones.
 */
package de.lordaren.clans;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerTeamPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.TeamColor;

public final class VanillaNameColors {

    private final MinecraftServer server;
    private final ClanService service;
    /**
     * Per-viewer record of fake teams already sent; once disconnect drops an entry, the next
     * refresh sends that player all its teams anew.
     */
    private final Map<UUID, View> viewers = new HashMap<>();
    /**
     * Last tab-list name broadcast for each player, so UPDATE_DISPLAY_NAME goes out only for
     * players whose name differs.
     */
    private final Map<UUID, Component> tabNames = new HashMap<>();
    private int ticks;

    public VanillaNameColors(MinecraftServer server, ClanService service) {
        this.server = server;
        this.service = service;
    }

    public void disconnect(UUID player) {
        viewers.remove(player);
        tabNames.remove(player);
    }

    public void tick() {
        if (++ticks % 10 == 0) refresh();
    }

    public void refresh() {
        TreeMap<Integer, Set<String>> desired = new TreeMap<>();
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers());
        // Mock players are colored and named like real ones, but the viewer loop below walks only
        // the server's list, so they never receive packets.
        players.addAll(service.mocks.players());
        Set<UUID> liveIds = new HashSet<>();
        List<ServerPlayer> changedNames = new ArrayList<>();
        for (var p : players) {
            liveIds.add(p.getUUID());
            var name = p.getTabListDisplayName();
            // put returns the previous name, so a first sighting (null before) or any change
            // counts as changed.
            if (!Objects.equals(tabNames.put(p.getUUID(), name), name)) changedNames.add(p);
        }
        // Forget players that left so their old names are not kept.
        tabNames.keySet().retainAll(liveIds);
        if (!changedNames.isEmpty())
            server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                    EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME), changedNames));
        for (var player : players) {
            // Players already on a real scoreboard team are left out, so the fake teams never
            // claim them.
            if (server.getScoreboard().getPlayersTeam(player.getScoreboardName()) != null) continue;
            var color = ClansMod.colorFor(player);
            // Players sharing one RGB value end up in one set under that key; a null color leaves
            // the player out.
            if (color != null) desired.computeIfAbsent(color, k -> new TreeSet<>()).add(player.getScoreboardName());
        }

        for (var viewer : server.getPlayerList().getPlayers()) {
            var view = viewers.computeIfAbsent(viewer.getUUID(), k -> new View());
            // Clients that accept the mod's own payload get no fake color teams
            var wanted = ServerPlayNetworking.canSend(viewer, ClanPayloads.Update.TYPE) ? Map.<Integer, Set<String>>of() : desired;
            for (var it = view.teams.entrySet().iterator(); it.hasNext(); ) {
                var entry = it.next();
                var team = entry.getValue();
                // If a real team now uses this fake team's name, no remove packet is sent, since
                // it would carry the real team's name; the entry is dropped and recreated under
                // another name below.
                boolean collision = server.getScoreboard().getPlayerTeam(team.getName()) != null;
                // A null from wanted (color gone, or the viewer has the mod) never equals the
                // member set; a team with changed members is removed here and re-added below with
                // the new set.
                if (collision || !Objects.equals(team.getPlayers(), wanted.get(entry.getKey()))) {
                    if (!collision) viewer.connection.send(ClientboundSetPlayerTeamPacket.createRemovePacket(team));
                    it.remove();
                }
            }
            for (var entry : wanted.entrySet()) if (!view.teams.containsKey(entry.getKey())) {
                // The viewer's prefix plus the color as six lowercase hex digits, e.g. 0x00AA00
                // gives prefix + "00aa00".
                String name = view.prefix + String.format(Locale.ROOT, "%06x", entry.getKey());
                // Retry random names until none clashes with a real team.
                while (server.getScoreboard().getPlayerTeam(name) != null)
                    name = "nc" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
                // A detached Scoreboard keeps the team off the server's scoreboard; it exists only
                // to build the packet.
                var team = new PlayerTeam(new Scoreboard(), name);
                // Only an exact RGB match with a vanilla team color sets a color; otherwise the
                // Optional is empty.
                team.setColor(TeamColor.VALUES.stream().filter(c -> c.rgb() == entry.getKey()).findFirst());
                team.setSeeFriendlyInvisibles(false);
                team.getPlayers().addAll(entry.getValue());
                viewer.connection.send(ClientboundSetPlayerTeamPacket.createAddOrModifyPacket(team, true));
                view.teams.put(entry.getKey(), team);
            }
        }
    }

    private static final class View {
        final String prefix = "nc" + UUID.randomUUID().toString().substring(0, 6);
        final Map<Integer, PlayerTeam> teams = new HashMap<>();
    }
}
