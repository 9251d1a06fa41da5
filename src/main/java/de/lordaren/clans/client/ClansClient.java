/*
 * Keeps a client-side copy of the clan data the server pushes, and makes it available to rendering
 * and chat colouring. The Update receiver applies each payload kind to CLANS, to the MEMBERS
 * player index and to the inbox, and increments revision after each change so that consumers can
 * notice it. Disconnecting, or a "reset" payload, clears the copy along with cached banner
 * textures and chat banners. Lookups go through clan(UUID) and own(), and send wraps a request as
 * JSON inside an Action payload.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanPayloads;
import de.lordaren.clans.ClanStore;
import de.lordaren.clans.ClanText;
import de.lordaren.clans.ClansMod;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ClansClient implements ClientModInitializer {
    /**
     * Keyed by clan id and kept in insertion order; replacing an existing id keeps its original
     * position.
     */
    public static final Map<String, ClanData.Clan> CLANS = new LinkedHashMap<>();
    /**
     * Maps each member's UUID to its clan object, and is kept in step with CLANS only through
     * index and unindex.
     */
    private static final Map<UUID, ClanData.Clan> MEMBERS = new HashMap<>();
    public static ClanData.Inbox inbox = new ClanData.Inbox();
    // Incremented after every replica mutation.
    public static long revision;

    /**
     * A fresh Inbox replaces the old one, and revision still moves forward so cached views see a
     * change.
     */
    private static void reset() {
        CLANS.clear();
        MEMBERS.clear();
        inbox = new ClanData.Inbox();
        revision++;
        BannerTextures.clear();
        ChatBanners.clear();
    }

    public static ClanData.Clan clan(UUID player) {
        return MEMBERS.get(player);
    }

    public static ClanData.Clan own() {
        LocalPlayer p = Minecraft.getInstance().player;
        return p == null ? null : clan(p.getUUID());
    }

    private static void unindex(ClanData.Clan c) {
        // The two-argument remove deletes an entry only while it still points at c, so a player
        // already indexed under another clan keeps that entry.
        if (c != null) c.members.keySet().forEach(id -> MEMBERS.remove(UUID.fromString(id), c));
    }

    private static void index(ClanData.Clan c) {
        // Member keys are UUID strings; UUID.fromString throws IllegalArgumentException on a
        // malformed one.
        c.members.keySet().forEach(id -> MEMBERS.put(UUID.fromString(id), c));
    }

    @Override
    public void onInitializeClient() {
        // German clan text only when queried on the client thread with a German client language.
        Minecraft languageClient = Minecraft.getInstance();
        // The Minecraft instance is captured once, and queries from other threads always get
        // false.
        ClanText.clientGerman = () -> languageClient.isSameThread()
                && ClanText.isGerman(languageClient.options.languageCode);
        // Players without a clan map to a null colour.
        ClansMod.clientColors = id -> {
            ClanData.Clan c = clan(id);
            return c == null ? null : c.color;
        };

        // The reset is handed to client.execute so that it runs on the client thread.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(ClansClient::reset));
        // A resource reload drops cached banner textures.
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(Identifier.fromNamespaceAndPath("nrwattackclans", "banners"), (ResourceManagerReloadListener) manager -> BannerTextures.clear());
        ClientPlayNetworking.registerGlobalReceiver(ClanPayloads.Update.TYPE, (payload, context) -> {
            Minecraft client = context.client();
            switch (payload.kind()) {
                case "reset" -> reset();
                case "clan" -> {
                    ClanData.Clan c = ClanStore.JSON.fromJson(payload.json(), ClanData.Clan.class);
                    // The old clan with the same id is unindexed before the new one is indexed, so
                    // players who left lose their entry and those who stayed point at the new
                    // object.
                    unindex(CLANS.put(c.id, c));
                    index(c);
                    revision++;
                }
                case "remove" -> {
                    // For "remove", the payload string is the bare clan id, not JSON.
                    unindex(CLANS.remove(payload.json()));
                    revision++;
                }
                case "inbox" -> {
                    inbox = ClanStore.JSON.fromJson(payload.json(), ClanData.Inbox.class);
                    revision++;
                }
                case "open" -> client.gui.setScreen(new ClanScreen());
                // The result reaches only a current screen that implements ClanFeedback; otherwise
                // it is dropped.
                case "saved", "error" -> { if (client.gui.screen() instanceof ClanFeedback screen) screen.result(payload.kind().equals("saved"), payload.json()); }
            }
        });
    }

    public static void send(ClanPayloads.Request request) {
        ClientPlayNetworking.send(new ClanPayloads.Action(ClanStore.JSON.toJson(request)));
    }
}
