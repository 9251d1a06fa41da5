/*
 * Wires the mod into the Fabric server lifecycle: registers the two network payloads and the
 * commands, creates the ClanService when the server starts and drops it when it stops, and
 * forwards ticks, joins, disconnects and client actions to it. Because the service exists only
 * between start and stop, each forwarding callback checks it for null.
 */
package de.lordaren.clans;

import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClansMod implements ModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("nrwattackclans");
    public static ClanService service;
    public static Function<UUID, Integer> clientColors = id -> null;

    /**
     * Server-side players are looked up in real clans first, then in mock clans; any other player,
     * such as one on a client, gets its color from clientColors, which returns null until
     * replaced.
     */
    public static Integer colorFor(Player player) {
        if (player instanceof ServerPlayer && service != null) {
            var clan = service.rules.clanOf(player.getUUID());
            if (clan == null) clan = service.mocks.clanOf(player.getUUID());
            return clan == null ? null : clan.color;
        }
        return clientColors.apply(player.getUUID());
    }

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.clientboundPlay().register(ClanPayloads.Update.TYPE, ClanPayloads.Update.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ClanPayloads.Action.TYPE, ClanPayloads.Action.CODEC);
        ServerLifecycleEvents.SERVER_STARTED.register(server -> service = new ClanService(server));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (service != null) service.nameColors.tick();
        });
        // Mocks are cleared while the service still exists, before SERVER_STOPPED sets it to null.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> { if (service != null) service.mocks.clear(); });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> service = null);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (service != null) service.join(handler.player);
        });
        // Disconnect handling is queued with server.execute so it runs on the server thread.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> server.execute(() -> {
            if (service != null) service.disconnect(handler.player);
        }));
        ServerPlayNetworking.registerGlobalReceiver(ClanPayloads.Action.TYPE, (payload, context) -> {
            if (service != null) service.action(context.player(), payload.json());
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) -> ClanCommands.register(dispatcher));
    }
}
