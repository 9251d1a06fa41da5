/*
 * Gives each clan one shared 27-slot chest. Its contents are stored as per-clan saved data in the
 * overworld. open resolves the player's clan, loads or creates that clan's data once, and caches
 * it in loaded. Every later opener then shares the same container. The container marks the data
 * dirty on change so it gets saved. Its stillValid check lets closeInvalid eject players who are
 * no longer in the owning clan.
 */
package de.lordaren.clans;

import com.mojang.serialization.Codec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.SavedDataStorage;

public final class ClanChests {
	public static final int SIZE = 27; // single normal chest, three vanilla rows
	private final MinecraftServer server;
	private final ClanService service;
	/**
	 * Keyed by clan id. Entries are added on first open and reused afterwards, so all members edit
	 * one container.
	 */
	private final Map<String, ChestData> loaded = new HashMap<>();

	public ClanChests(MinecraftServer server, ClanService service) {
		this.server = server;
		this.service = service;
	}

	public void open(ServerPlayer player) {
		// loaded is a plain HashMap and the container is shared, so all access is confined to the
		// server thread.
		if (!server.isSameThread()) throw new IllegalStateException("Clan chest accessed off server thread");
		ClanData.Clan clan = service.rules.requireClan(player.getUUID());
		ChestData data = loaded.computeIfAbsent(clan.id, this::load);
		player.openMenu(new SimpleMenuProvider((id, inventory, p) -> ChestMenu.threeRows(id, inventory, data.container),
				Component.literal(ClanText.t("vanillaclans.clan_chest_14dd78") + clan.name)));
	}

	private ChestData load(String clanId) {
		// UUID.fromString throws for any id that is not a UUID, so only such ids reach the
		// saved-data path.
		UUID.fromString(clanId);
		SavedDataType<ChestData> type = type(clanId);
		// Chest data lives in the overworld's saved data storage.
		SavedDataStorage storage = server.overworld().getDataStorage();
		ChestData data = storage.get(type);
		if (data == null) {
			// No data came back from storage, yet a file may already exist. Creating a fresh empty
			// chest then would later save over it, so this case is refused instead.
			Path file = type.id().withSuffix(".dat")
					.resolveAgainst(server.getWorldPath(LevelResource.ROOT).resolve("data"));
			ClanRules.check(!Files.exists(file),
					ClanText.t("vanillaclans.could_not_load_the_clan_chest_please_contact_the_server_5e0606"));
			data = new ChestData();
			// Registering the new data with storage is what gets it written on the next save.
			storage.set(type, data);
		}
		// service and clanId are not part of the codec, so they must be set after every load for
		// stillValid to work.
		data.container.service = service;
		data.container.clanId = clanId;
		return data;
	}

	public static SavedDataType<ChestData> type(String clanId) {
		UUID.fromString(clanId);
		return new SavedDataType<>(Identifier.fromNamespaceAndPath("nrwattackclans", "chests/" + clanId),
				ChestData::new, ChestData.CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);
	}

	/** Closes open clan chests for players who may no longer use them. */
	public void closeInvalid() {
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			// Only clan chest menus are touched. An ordinary chest menu's container is not a clan
			// Inventory.
			if (p.containerMenu instanceof ChestMenu menu && menu.getContainer() instanceof Inventory && !menu.stillValid(p)) {
				p.closeContainer();
			}
		}
	}

	public static final class ChestData extends SavedData {
		/**
		 * The codec demands exactly SIZE stacks. OPTIONAL_CODEC lets empty slots round-trip.
		 */
		public static final Codec<ChestData> CODEC = ItemStack.OPTIONAL_CODEC.listOf(SIZE, SIZE)
				.fieldOf("items").codec().xmap(ChestData::new, d -> List.copyOf(d.container.getItems()));
		public final Inventory container = new Inventory(this);
		public ChestData() {}
		private ChestData(List<ItemStack> items) {
			for (int i = 0; i < SIZE; i++) container.getItems().set(i, items.get(i));
		}
	}

	public static final class Inventory extends SimpleContainer {
		private final ChestData owner;
		private ClanService service; private String clanId;
		private Inventory(ChestData owner) { super(SIZE); this.owner = owner; }
		/**
		 * Every change to the slots marks the owning saved data dirty.
		 */
		@Override public void setChanged() { owner.setDirty(); }
		@Override public ItemStack removeItemNoUpdate(int slot) {
			ItemStack item = super.removeItemNoUpdate(slot);
			// Marks the data dirty only when a non-empty stack was actually taken out.
			if (!item.isEmpty()) setChanged();
			return item;
		}
		@Override public boolean stillValid(Player player) {
			// Before load has set service, no player passes.
			ClanData.Clan clan = service == null ? null : service.rules.clanOf(player.getUUID());
			return clan != null && clan.id.equals(clanId) && player.isAlive();
		}
	}
}
