/*
 * Creates and tracks fake server players that stand in for real members so clan features can be
 * tried alone. `request` and `invite` each add one fake player and record it in the persistent
 * clan data. `spawn` replaces every existing mock with up to 32 players split into four locally
 * held test clans. Every spawn path places the entity in front of the caller, sends the
 * player-info packet to all online viewers and adds the entity to the level. `clear` undoes both
 * the persistent records and the in-memory players and clans, and every failed spawn calls it to
 * roll back.
 */
package de.lordaren.clans;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BannerPatterns;

public final class MockPlayers {
    /**
     * Parallel tables indexed by group 0 to 3: the name, clan color and banner dye at one index
     * belong together.
     */
    private static final String[] NAMES = {"Moss", "Ember", "Tide", "Honey"};
    private static final int[] COLORS = {0x55FF55, 0xFF5555, 0x55FFFF, 0xFFFF55};
    private static final DyeColor[] DYES = {DyeColor.LIME, DyeColor.RED, DyeColor.CYAN, DyeColor.YELLOW};
    private final MinecraftServer server;
    private final ClanService service;
    /**
     * Every fake entity currently added to a level, from any spawn path; `clear` removes exactly
     * these.
     */
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Only the clans built by `spawn`, keyed "mock:0" to "mock:3"; these are never stored in the
     * service data.
     */
    private final Map<String, ClanData.Clan> clans = new LinkedHashMap<>();

    public MockPlayers(MinecraftServer server, ClanService service) {
        this.server = server;
        this.service = service;
    }

    public List<ServerPlayer> players() {
        return List.copyOf(players);
    }

    /**
     * Searches only the locally held spawn clans, so a mock made by `request` or `invite` yields
     * null here.
     */
    public ClanData.Clan clanOf(UUID id) {
        return clans.values().stream().filter(c -> c.members.containsKey(id.toString()))
                .findFirst().orElse(null);
    }

    public boolean containsClan(String id) {
        return clans.containsKey(id);
    }

    public void request(ServerPlayer origin) {
        var clan = service.rules.requireClan(origin.getUUID());
        ClanRules.check(!clan.mock, ClanText.t("vanillaclans.use_your_own_clan_for_this_7a674a"));
        // Finds the lowest of the 16 request slots whose derived id is not yet recorded as a mock
        // player; slots used by earlier requests stay taken until the mock data is cleared.
        int index = 0;
        while (index < 16 && service.rules.data.mockPlayers.contains(requestId(index).toString())) index++;
        ClanRules.check(index < 16, ClanText.t("vanillaclans.maximum_16_test_requests_run_clan_mock_clear_first_bf4da5"));
        var id = requestId(index);
        // Slot index 0 gives "Mock_Gast01", and index 15 gives "Mock_Gast16".
        var name = "Mock_Gast" + String.format(Locale.ROOT, "%02d", index + 1);
        // Placement is checked before the transaction, so running out of free space leaves the
        // clan data untouched.
        var player = prepareInteraction(origin, id, name);

        service.transaction(() -> {
            service.rules.data.mockPlayers.add(id.toString());
            service.rules.requestJoin(id, name, clan.id, System.currentTimeMillis());
        });
        // If adding the entity fails, `addInteraction` clears all mock data, including the join
        // request just written.
        addInteraction(player);
    }

    /**
     * Derives the same UUID for the same index every time, so a slot is recognized again through
     * its id string in `mockPlayers`.
     */
    private static UUID requestId(int index) {
        return UUID.nameUUIDFromBytes(("nrwattackclans:request-mock:" + index)
                .getBytes(StandardCharsets.UTF_8));
    }

    public void invite(ServerPlayer origin) {
        ClanRules.check(service.rules.clanOf(origin.getUUID()) == null,
                ClanText.t("vanillaclans.leave_your_clan_before_accepting_a_test_invitation_db34e9"));
        var id = UUID.nameUUIDFromBytes("nrwattackclans:invite-mock"
                .getBytes(StandardCharsets.UTF_8));
        // The guide's id is fixed, so at most one invitation clan exists; if it already exists it
        // is reused, not recreated.
        var clan = service.rules.clanOf(id);
        if (clan == null) {
            var player = prepareInteraction(origin, id, "Mock_Guide");
            var name = "Test Einladung";
            // Clan names are compared case-insensitively: "Test Einladung", then "Test Einladung
            // 2", "Test Einladung 3", until one is free.
            var suffix = 2;
            while (clanNameExists(name)) name = "Test Einladung " + suffix++;
            var clanName = name;
            service.transaction(() -> {
                var c = service.rules.create(id, "Mock_Guide", clanName, COLORS[2], "swallowtail");
                c.mock = true;
                // Masking with 0xFFFFFF keeps only the RGB bits of the dye color and drops the
                // alpha byte.
                c.banner.base = DYES[2].getTextureDiffuseColor() & 0xFFFFFF;
                c.banner.layers.add(new ClanData.Layer("minecraft:flower", 0xFFFFFF));
                service.rules.data.mockPlayers.add(id.toString());
                service.rules.data.mockClans.add(c.id);
            });
            addInteraction(player);
            clan = service.rules.requireClan(id);
        }
        // Fails when the fixed guide id sits in a clan that is not marked as mock.
        ClanRules.check(service.rules.data.mockClans.contains(clan.id),
                ClanText.t("vanillaclans.test_player_already_belongs_to_another_clan_d06063"));
        var clanId = clan.id;
        // A second call with a pending invitation only shows the invitations again instead of
        // adding a duplicate.
        if (service.rules.data.invitations.stream().noneMatch(i -> i.clan().equals(clanId)
                && i.player().equals(origin.getUUID().toString()))) {
            service.transaction(() -> service.rules.invite(id, origin.getUUID(), System.currentTimeMillis()));
        } else service.invitations(origin);
    }

    private boolean clanNameExists(String name) {
        return service.rules.data.clans.values().stream().anyMatch(c -> c.name.equalsIgnoreCase(name));
    }

    /**
     * Rejects an id that is online, in a clan, or already among the local players, then returns a
     * positioned entity that has not yet been added to the level.
     */
    private VisualPlayer prepareInteraction(ServerPlayer origin, UUID id, String name) {
        ClanRules.check(server.getPlayerList().getPlayer(id) == null
                && service.rules.clanOf(id) == null
                && players.stream().noneMatch(other -> other.getUUID().equals(id)),
                ClanText.t("vanillaclans.test_player_already_exists_664456"));

        var p = new VisualPlayer(origin.level(), new GameProfile(id, name));
        // Puts the point 8 blocks along the origin's facing direction; yaw 0 gives (x, z + 8).
        var yaw = Math.toRadians(origin.getYRot());
        var x = origin.getX() - Math.sin(yaw) * 8;
        var z = origin.getZ() + Math.cos(yaw) * 8;
        // Tries heights nearest the origin first, alternating up and down, then only upward from 3
        // to 8; the turned yaw makes the mock face the origin.
        for (int dy : new int[]{0, 1, -1, 2, -2, 3, 4, 5, 6, 7, 8}) {
            p.absSnapTo(x, origin.getY() + dy, z, origin.getYRot() + 180, 0);
            if (origin.level().getWorldBorder().isWithinBounds(p.getBoundingBox())
                    && origin.level().noCollision(p)) return p;
        }
        throw new IllegalArgumentException(ClanText.t("vanillaclans.no_free_space_move_to_an_open_area_a0ab9e"));
    }

    /**
     * The entity is listed before anything is sent, so the rollback `clear` also removes it.
     */
    private void addInteraction(ServerPlayer player) {
        players.add(player);
        try {
            for (var viewer : server.getPlayerList().getPlayers()) {
                // The player-info entry goes to clients before the entity is added, so they
                // already know its profile when it spawns.
                viewer.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(player)));
            }
            player.level().addNewPlayer(player);
            service.nameColors.refresh();
        } catch (RuntimeException e) {
            clear();
            throw e;
        }
    }

    public void refreshColors() {
        // Covers only mocks recorded in the persistent `mockPlayers` set, which means those made
        // by `request` and `invite`, not by `spawn`.
        for (var p : players) if (service.rules.data.mockPlayers.contains(p.getUUID().toString())) {
            p.level().getWaypointManager().remakeConnections(p);
        }
    }

    public int spawn(ServerPlayer origin, int count) {
        ClanRules.check(count >= 1 && count <= 32, ClanText.t("vanillaclans.count_1_32_5e87bc"));
        var prepared = new ArrayList<ServerPlayer>();
        var preparedClans = new LinkedHashMap<String, ClanData.Clan>();
        for (int i = 0; i < count; i++) {
            // Members cycle through the four groups: i = 5 lands in group 1 and is named
            // "Mock_Ember02".
            int group = i % 4;
            var name = "Mock_" + NAMES[group] + String.format(Locale.ROOT, "%02d", i / 4 + 1);
            var id = UUID.nameUUIDFromBytes(("nrwattackclans:visual-mock:" + i)
                    .getBytes(StandardCharsets.UTF_8));
            ClanRules.check(server.getPlayerList().getPlayer(id) == null
                            && service.rules.clanOf(id) == null,
                    ClanText.t("vanillaclans.test_player_id_is_already_in_use_d1054a"));
            var existing = origin.level().getEntity(id);
            // An entity with this id is accepted only if it is one of this object's own mocks,
            // because `clear` below removes those.
            ClanRules.check(existing == null || players.contains(existing),
                    ClanText.t("vanillaclans.test_player_id_is_already_in_use_d1054a"));
            var p = new VisualPlayer(origin.level(), new GameProfile(id, name));
            // Spreads the players over an arc from 55 degrees left to 55 degrees right; with count
            // 3, i = 0, 1, 2 get offsets of -55, 0 and +55.
            double angle = Math.toRadians(origin.getYRot() + (count == 1 ? 0
                    : -55 + 110.0 * i / (count - 1)));
            // Distance cycles through 12, 15 and 18 blocks as i % 3 goes 0, 1, 2.
            double radius = 12 + i % 3 * 3;
            double x = origin.getX() - Math.sin(angle) * radius;
            double z = origin.getZ() + Math.cos(angle) * radius;
            boolean placed = false;
            for (int offset : new int[]{0, 1, -1, 2, -2, 3, -3, 4, -4, 5, 6, 7, 8}) {
                p.absSnapTo(x, origin.getY() + offset, z, (float) Math.toDegrees(angle) + 180, 0);
                if (origin.level().getWorldBorder().isWithinBounds(p.getBoundingBox())
                        && origin.level().noCollision(p)) {
                    placed = true;
                    break;
                }
            }
            // All placements are checked before `clear`, so a failure here keeps the current mocks
            // in place.
            ClanRules.check(placed, ClanText.t("vanillaclans.no_free_space_move_to_an_open_area_a0ab9e"));
            prepared.add(p);
            var clanId = "mock:" + group;
            // Builds each group's clan once, with a black center stripe and a group-specific white
            // motif on the dyed banner.
            var c = preparedClans.computeIfAbsent(clanId, key -> {
                var clan = new ClanData.Clan(key, "Test " + NAMES[group], COLORS[group]);
                clan.mock = true; clan.shape = ClanData.SHAPES.get(group);
                var stack = new ItemStack(Items.BANNER.pick(DYES[group]));
                var patterns = origin.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN);
                var motifs = List.of(BannerPatterns.FLOWER, BannerPatterns.CREEPER,
                        BannerPatterns.RHOMBUS_MIDDLE, BannerPatterns.CIRCLE_MIDDLE);
                stack.set(DataComponents.BANNER_PATTERNS,
                        new BannerPatternLayers.Builder()
                                .add(patterns.getOrThrow(BannerPatterns.STRIPE_CENTER), DyeColor.BLACK)
                                .add(patterns.getOrThrow(motifs.get(group)), DyeColor.WHITE).build());
                clan.banner = Banners.fromStack(stack);
                return clan;
            });
            // In each group, the first member added becomes chief, the second lieutenant, and the
            // rest citizens; group 0 gives i = 0 chief, i = 4 lieutenant, i = 8 citizen.
            var role = c.members.isEmpty() ? "chief" : c.members.size() == 1
                    ? "lieutenant" : "citizen";
            c.members.put(id.toString(), new ClanData.Member(name, role, i + 1));
        }
        // Spawning replaces all earlier mocks, including request and invite data, before the new
        // ones are registered.
        clear();
        clans.putAll(preparedClans); players.addAll(prepared);
        try {
            for (var viewer : server.getPlayerList().getPlayers()) sync(viewer);
            for (var p : players) p.level().addNewPlayer(p);
            service.nameColors.refresh();
            return players.size();
        } catch (RuntimeException e) {
            clear();
            throw e;
        }
    }

    public void sync(ServerPlayer viewer) {
        if (players.isEmpty()) return;
        // Clan data is sent before the player-info entries, so the viewer has the clans when the
        // mock players appear.
        clans.values().forEach(c -> service.send(viewer, "clan", ClanStore.JSON.toJson(c)));
        viewer.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(players));
    }

    public int clear() {
        // The transaction runs only when there is persistent mock data to remove.
        if (!service.rules.data.mockPlayers.isEmpty() || !service.rules.data.mockClans.isEmpty()) {
            service.transaction(() -> service.rules.clearMockData());
        }
        int count = players.size();
        // Returns early without sending packets; the `clans` map is filled only together with
        // `players`.
        if (count == 0) return 0;
        // The ids are collected before removal because the remove packet needs the whole list.
        var ids = players.stream().map(Entity::getUUID).toList();
        for (var p : players) {
            p.level().getWaypointManager().untrackWaypoint(p);
            p.level().removePlayerImmediately(p, Entity.RemovalReason.DISCARDED);
            p.getTextFilter().leave();
        }
        for (var viewer : server.getPlayerList().getPlayers()) {
            viewer.connection.send(new ClientboundPlayerInfoRemovePacket(ids));
            clans.keySet().forEach(id -> service.send(viewer, "remove", id));
        }
        // Both collections are emptied only after the removal packets have been sent, since those
        // packets read them.
        players.clear(); clans.clear();
        service.nameColors.refresh();
        return count;
    }

    /**
     * Fake player used only for display by this class.
     */
    private static final class VisualPlayer extends FakePlayer {
        VisualPlayer(ServerLevel level, GameProfile profile) {
            super(level, profile);
            this.firstTick = false;
            // Without gravity, the mock stays at the height chosen during placement.
            setNoGravity(true);
            setGameMode(GameType.SURVIVAL);
            // A receive range of 0 keeps the mock from receiving any waypoints.
            getAttribute(Attributes.WAYPOINT_RECEIVE_RANGE).setBaseValue(0);
        }

        /**
         * Keeps real players from pushing the mock away from its chosen spot.
         */
        @Override
        public boolean isPushable() {
            return false;
        }
    }
}
