/*
 * Registers the player commands: /clan (open, chest, reply) and /cc for clan chat. In development
 * it also adds /clan mock for spawning and clearing test players. The registration for text clans
 * is added last. Nearly every handler goes through run, which switches to the caller's language,
 * requires a player source and a started service, and turns any exception into a failure message.
 */
package de.lordaren.clans;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ClanCommands {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// The mock commands are only registered in development environments or in builds
		// that carry the test marker resource.
		boolean development = FabricLoader.getInstance().isDevelopmentEnvironment()
				|| ClanCommands.class.getResource("/nrwattackclans-test-build.marker") != null;
		// Keeps the environment check out of the overload, so the command tree can be built with
		// either setting.
		register(dispatcher, development);
	}

	static void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean development) {
		// Bare /clan opens the clan view. The reply form needs four single-word arguments (kind,
		// clan, target, token), which it passes through to ClanService.reply unchanged.
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("clan")
				.executes(ctx -> run(ctx.getSource(), ClanService::open))
				.then(Commands.literal("chest").executes(ctx -> run(ctx.getSource(), ClanService::openChest)))
				.then(Commands.literal("reply").then(Commands.argument("kind", StringArgumentType.word())
						.then(Commands.argument("clan", StringArgumentType.word())
								.then(Commands.argument("target", StringArgumentType.word())
										.then(Commands.argument("token", StringArgumentType.word()).executes(ctx ->
												run(ctx.getSource(), (s, p) -> s.reply(p, StringArgumentType.getString(ctx, "kind"),
														StringArgumentType.getString(ctx, "clan"),
														StringArgumentType.getString(ctx, "target"),
														StringArgumentType.getString(ctx, "token")))))))));
		if (development) {
			// The mock branch needs gamemaster permission. Both bare mock and mock spawn create 8
			// test players, and the count argument accepts 1 to 32.
			root.then(Commands.literal("mock").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
					.executes(ctx -> spawn(ctx.getSource(), 8))
					.then(Commands.literal("spawn").executes(ctx -> spawn(ctx.getSource(), 8))
							.then(Commands.argument("count", IntegerArgumentType.integer(1, 32))
									.executes(ctx -> spawn(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count")))))
					.then(Commands.literal("request")
							.executes(ctx -> run(ctx.getSource(), (s, p) -> s.mocks.request(p))))
					.then(Commands.literal("invite")
							.executes(ctx -> run(ctx.getSource(), (s, p) -> s.mocks.invite(p))))
					.then(Commands.literal("clear").executes(ctx -> {
						// Returns 0 without a message while the service has not started, since
						// this handler bypasses run.
						if (ClansMod.service == null) return 0;
						int removed = ClansMod.service.mocks.clear();
						try (ClanText.Scope language = ClanText.forPlayer(ctx.getSource().getPlayer())) {
							ctx.getSource().sendSuccess(() -> Component.literal(
									removed + ClanText.t("vanillaclans.test_players_removed_d33d5e")), false);
						}
						// The command result is the number of test players removed.
						return removed;
					})));
		}
		dispatcher.register(root);
		// /cc sends a message to the player's clan chat.
		dispatcher.register(Commands.literal("cc")
				.then(Commands.argument("message", StringArgumentType.greedyString())
						.executes(ctx -> run(ctx.getSource(), (s, p) -> s.chat(p,
								StringArgumentType.getString(ctx, "message"))))));
		TextClans.register(dispatcher);
	}

	private static int spawn(CommandSourceStack source, int count) {
		// Runs inside run's language scope, so the success text is localized for the caller.
		return run(source, (s, p) -> {
			int spawned = s.mocks.spawn(p, count);
			source.sendSuccess(() -> Component.literal(spawned
					+ ClanText.t("vanillaclans.test_players_created_tab_locator_bar_remove_clan_mock_c_7f7c6c")), false);
		});
	}

	/**
	 * Returns 1 on success and 0 on any exception. getPlayerOrException throws for non-player
	 * sources such as the console, so those get a failure message too. An exception without a
	 * message falls back to a generic action-failed text.
	 */
	static int run(CommandSourceStack source, Operation action) {
		try (ClanText.Scope language = ClanText.forPlayer(source.getPlayer())) {
			ServerPlayer player = source.getPlayerOrException();
			ClanRules.check(ClansMod.service != null, ClanText.t("vanillaclans.clans_are_still_starting_3ed121"));
			action.run(ClansMod.service, player);
			return 1;
		} catch (Exception e) {
			source.sendFailure(Component.literal(
					e.getMessage() == null ? ClanText.t("vanillaclans.action_failed_3fa25c") : e.getMessage()));
			return 0;
		}
	}

	@FunctionalInterface interface Operation { void run(ClanService service, ServerPlayer player); }
}
