/*
 * Builds a chat-based clan menu for a Minecraft server by registering a "/clan" Brigadier command
 * tree. Each command creates a TextClans bound to the calling player through ClanCommands.run,
 * then either renders clickable text views or performs a change. Views read the rules' data and
 * send system messages with buttons that run commands and input fields that pre-fill the chat
 * line, so clicks lead back into this same command tree. Changes go through change, which wraps
 * the work in service.transaction before printing a green confirmation. Long lists are cut into
 * eight-entry pages by page, and pagination adds the page count with back and next links.
 */
package de.lordaren.clans;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Handler bound to one player for a single command execution; it keeps only the service and the
 * player, and execute builds a fresh instance for every command.
 */
public final class TextClans {
    private final ClanService service;
    private final ServerPlayer player;
    /**
     * Entries per page, shared by page and pagination so that the range check and the displayed
     * page count use the same total.
     */
    private static final int PAGE_SIZE = 8;

    public TextClans(ClanService service, ServerPlayer player) {
        this.service = service;
        this.player = player;
    }

    private ClanRules rules() {
        return service.rules;
    }

    private UUID actor() {
        return player.getUUID();
    }

    /**
     * Every view and action that starts with own() takes the clan it works on from
     * rules().requireClan for the calling player.
     */
    private ClanData.Clan own() {
        return rules().requireClan(actor());
    }

    private void say(Component text) {
        player.sendSystemMessage(text);
    }

    /**
     * Plain notes are shown in gray; the Component overload above sends text with whatever style
     * it already has.
     */
    private void say(String text) {
        say(Component.literal(text).withColor(0xAAAAAA));
    }

    /**
     * The click runs the command at once; the leading space keeps appended buttons apart on one
     * line.
     */
    private static MutableComponent button(String label, String command) {
        return Component.literal(" [" + label + "]").withColor(0x55FFFF)
                .withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand(command)));
    }

    /**
     * SuggestCommand only places the text in the player's chat box, which is why these commands
     * end with a space or leave out their last argument for the player to type.
     */
    private static MutableComponent input(String label, String command) {
        return Component.literal(" [" + label + "]").withColor(0x55FFFF)
                .withStyle(s -> s.withClickEvent(new ClickEvent.SuggestCommand(command)));
    }

    /**
     * The confirmation is sent after transaction returns, so if the mutation throws, the exception
     * leaves this method and no success message is shown.
     */
    private void change(Runnable mutation, String message) {
        service.transaction(mutation);
        say(Component.literal(message).withColor(0x55FF55));
    }

    /**
     * Matches the exact clan id or the name ignoring case; with several matches the first in map
     * iteration order wins, and no match throws IllegalArgumentException with a translated
     * message.
     */
    private ClanData.Clan findClan(String name) {
        return rules().data.clans.values().stream()
                .filter(c -> c.id.equals(name) || c.name.equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(ClanText.t("vanillaclans.clan_not_found_5f68f3")));
    }

    /**
     * Accepts the role key, its stored name or the display name from ClanText.roleName, and
     * returns the key; own() is looked up again for each entry tested.
     */
    private String findRole(String name) {
        return own().roles.entrySet().stream()
                .filter(e -> e.getKey().equals(name) || e.getValue().name.equalsIgnoreCase(name)
                        || ClanText.roleName(own(), e.getKey()).equalsIgnoreCase(name)).map(Map.Entry::getKey)
                .findFirst().orElseThrow(() -> new IllegalArgumentException(ClanText.t("vanillaclans.role_not_found_c9874f")));
    }

    /**
     * Without a clan the player gets create, list and inbox controls followed by the first clan
     * page; with a clan the extra buttons depend on chief, canManage and canInvite checks.
     */
    public void home() {
        ClanData.Clan c = rules().clanOf(actor());
        if (c == null) {
            say(Component.literal(ClanText.t("vanillaclans.clans_8b32a7")).withColor(0xFFFFFF)
                    .append(input(ClanText.t("vanillaclans.create_5b8d6a"), "/clan create "))
                    .append(button(ClanText.t("vanillaclans.clans_8b32a7"), "/clan list"))
                    .append(button(ClanText.t("vanillaclans.inbox_d12a95"), "/clan inbox")));
            // Page 1 always passes the page check, even when no clans exist.
            list(1);
        } else {
            say(Component.literal(c.name).withColor(c.color)
                    .append(Component.literal(" · " + c.members.size() + ClanText.t("vanillaclans.members_221451"))
                            .withColor(0xAAAAAA)));
            MutableComponent nav = button(ClanText.t("vanillaclans.clan_chest_93509f"), "/clan chest")
                    .append(button(ClanText.t("vanillaclans.members_69e762"), "/clan members"))
                    .append(button(ClanText.t("vanillaclans.inbox_d12a95"), "/clan inbox"))
                    .append(button(ClanText.t("vanillaclans.clans_8b32a7"), "/clan list"));
            if (c.chief(actor()))
                nav.append(button(ClanText.t("vanillaclans.profile_669fe2"), "/clan profile"));
            if (c.canManage(actor()))
                nav.append(button(ClanText.t("vanillaclans.roles_af85c4"), "/clan roles"));
            say(nav);
            MutableComponent actions = input(ClanText.t("vanillaclans.clan_chat_8b86e7"), "/cc ")
                    .append(button(ClanText.t("vanillaclans.leave_clan_7784f8"), "/clan leave"));
            if (c.canInvite(actor()))
                actions.append(input(ClanText.t("vanillaclans.invite_48af8c"), "/clan invite "));
            say(actions);
        }
    }

    /**
     * Valid pages run from 1 to ceil(size / 8), floored at 1 so an empty list still allows page 1
     * and yields an empty sublist. Example: 17 entries give (17 + 7) / 8 = 3 pages; page 3 returns
     * subList(16, 17), and page 4 fails the check.
     */
    private <T> List<T> page(List<T> entries, int page) {
        ClanRules.check(page >= 1 && page <= Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE),
                ClanText.t("vanillaclans.this_page_does_not_exist_91fde2"));
        return entries.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, entries.size()));
    }

    /**
     * Next appears only while entries remain past this page: with 16 entries, page 2 gives 2 * 8 <
     * 16, which is false, so there is only a back link.
     */
    private void pagination(String command, int page, int count) {
        MutableComponent line = Component.literal(ClanText.t("vanillaclans.page_423a54") + page + "/"
                + Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE)).withColor(0xAAAAAA);
        if (page > 1)
            line.append(button(ClanText.t("vanillaclans.back_408062"), command + " " + (page - 1)));
        if (page * PAGE_SIZE < count)
            line.append(button(ClanText.t("vanillaclans.next_aeff96"), command + " " + (page + 1)));
        say(line);
    }

    public void list(int page) {
        // Names are lower-cased with Locale.ROOT so the order does not depend on the server's
        // default locale.
        List<ClanData.Clan> clans = rules().data.clans.values().stream()
                .sorted(Comparator.comparing(c -> c.name.toLowerCase(Locale.ROOT))).toList();
        for (ClanData.Clan c : page(clans, page)) {
            MutableComponent line = Component.literal(c.name).withColor(c.color)
                    .append(Component.literal(" · " + c.members.size() + ClanText.t("vanillaclans.members_221451")).withColor(0xAAAAAA));
            // The request button is offered only to players without a clan, checked again for
            // every line.
            if (rules().clanOf(actor()) == null)
                line.append(button(ClanText.t("vanillaclans.request_29c802"), "/clan request " + c.id));
            say(line);
        }
        // An empty list prints a note instead of a "page 1/1" line.
        if (clans.isEmpty())
            say(ClanText.t("vanillaclans.no_clans_yet_38b5db"));
        else
            pagination("/clan list", page, clans.size());
    }

    /**
     * Combines four sources in a fixed order: invitations addressed to this player (matched by
     * UUID string), requests to the player's clan, the player's own outgoing requests and the
     * invitations the player sent. Paging covers the combined list, so one page can mix kinds.
     */
    public void inbox(int page) {
        ClanData.Inbox inbox = rules().inbox(actor());
        List<Component> lines = new ArrayList<>();
        for (ClanData.Invitation i : rules().data.invitations)
            if (i.player().equals(actor().toString()))
                lines.add(service.invitationMessage(i));
        for (ClanData.JoinRequest r : inbox.clanRequests)
            lines.add(service.requestMessage(r));
        // findClan throws when the requested clan is not found, which aborts the whole inbox view.
        for (ClanData.JoinRequest r : inbox.outgoingRequests)
            lines.add(Component.literal(ClanText.t("vanillaclans.request_to_9b9937") + findClan(r.clan()).name).withColor(0xAAAAAA)
                    .append(button(ClanText.t("vanillaclans.withdraw_dfaa50"), "/clan cancel " + r.clan())));
        for (ClanData.InviteView i : inbox.sentInvitations)
            lines.add(Component.literal(ClanText.t("vanillaclans.invitation_to_c5e996") + i.name()).withColor(0xAAAAAA)
                    .append(button(ClanText.t("vanillaclans.withdraw_dfaa50"), "/clan revoke " + i.player())));
        List<Component> entries = page(lines, page);
        // The header counts inbox.invitations plus clanRequests, not the number of lines listed,
        // so outgoing entries are left out of the received total.
        say(Component.literal(ClanText.t("vanillaclans.inbox_e24045")
                + (inbox.invitations.size() + inbox.clanRequests.size()) + ClanText.t("vanillaclans.received_da8638")).withColor(0xFFFFFF));
        entries.forEach(this::say);
        if (lines.isEmpty())
            say(ClanText.t("vanillaclans.no_pending_entries_02e315"));
        else
            pagination("/clan inbox", page, lines.size());
    }

    /**
     * Orders members by role rank, highest first, then by joinedOrder ascending. Example: two
     * rank-100 members with join orders 5 and 2 are listed as 2, then 5. Each member's role must
     * exist in c.roles for the sort key to resolve.
     */
    public void members(int page) {
        ClanData.Clan c = own();
        List<Map.Entry<String, ClanData.Member>> entries = c.members.entrySet().stream()
                .sorted(Comparator.comparingInt(
                        (Map.Entry<String, ClanData.Member> e) -> c.roles.get(e.getValue().role).rank).reversed()
                        .thenComparingLong(e -> e.getValue().joinedOrder))
                .toList();
        for (Map.Entry<String, ClanData.Member> entry : page(entries, page)) {
            ClanData.Member m = entry.getValue();
            MutableComponent line = Component.literal(m.name).withColor(c.color)
                    .append(Component.literal(" · " + ClanText.roleName(c, m.role)).withColor(0xAAAAAA));
            // Member keys are UUID strings; role and remove inputs appear only for members the
            // caller may manage.
            if (c.canManage(actor(), UUID.fromString(entry.getKey())))
                line.append(input(ClanText.t("vanillaclans.role_6237f0"), "/clan role assign " + m.name + " "))
                        .append(input(ClanText.t("vanillaclans.remove_f78b63"), "/clan kick " + m.name));
            // Transfer is offered only to the chief and never on the chief's own line.
            if (c.chief(actor()) && !entry.getKey().equals(actor().toString()))
                line.append(input(ClanText.t("vanillaclans.transfer_leadership_e9ff7e"), "/clan transfer " + m.name));
            say(line);
        }
        // Unlike list and inbox, there is no empty-case note here; pagination is always printed.
        pagination("/clan members", page, entries.size());
    }

    public void profile() {
        // Only the chief gets this view; requireChief returns the clan it then shows.
        ClanData.Clan c = rules().requireChief(actor());
        say(Component.literal(c.name).withColor(c.color)
                .append(input(ClanText.t("vanillaclans.name_709a23"), "/clan rename "))
                .append(button(ClanText.t("vanillaclans.colors_4b6ef4"), "/clan colors")));
        say(input(ClanText.t("vanillaclans.banner_in_main_hand_6635a7"), "/clan banner")
                .append(button(ClanText.t("vanillaclans.roles_af85c4"), "/clan roles")));
    }

    /**
     * Each palette entry becomes a square in its own color whose click sends it as six uppercase
     * hex digits; for example 0x55FF55 becomes "/clan color 55FF55", a form that color() accepts.
     */
    public void colors() {
        rules().requireChief(actor());
        MutableComponent line = Component.literal(ClanText.t("vanillaclans.clan_color_06e22c")).withColor(0xFFFFFF);
        for (int color : ClanData.COLORS)
            line.append(button("■", "/clan color " + String.format(Locale.ROOT, "%06X", color)).withColor(color));
        say(line);
    }

    public void roles() {
        // Requires a manager; the create input comes pre-filled with rank 10 and both permission
        // flags false, so only the name remains to be typed.
        ClanData.Clan c = rules().requireManager(actor());
        c.roles.forEach((id, r) -> say(Component.literal(ClanText.roleName(c, id) + ClanText.t("vanillaclans.rank_de4e04") + r.rank
                + ClanText.t("vanillaclans.invite_8f28c2") + (r.invite ? ClanText.t("vanillaclans.yes_84572e") : ClanText.t("vanillaclans.no_3e3a2b"))
                + ClanText.t("vanillaclans.manage_44134a") + (r.manage ? ClanText.t("vanillaclans.yes_84572e") : ClanText.t("vanillaclans.no_3e3a2b")))
                .withColor(0xAAAAAA)));
        say(input(ClanText.t("vanillaclans.create_role_e14f88"), "/clan role create 10 false false ")
                .append(input(ClanText.t("vanillaclans.delete_role_0c6a14"), "/clan role delete ")));
        say(ClanText.t("vanillaclans.create_clan_role_create_rank_below_yours_invite_true_fa_99eeac"));
        say(ClanText.t("vanillaclans.assign_clan_role_assign_player_role_name_070ca5"));
        say(input(ClanText.t("vanillaclans.role_color_ae0302"), "/clan role color FFAA00 "));
    }

    public void create(String name) {
        // New clans start white with the "clean" shape; home() then shows the member view of the
        // new clan.
        change(() -> rules().create(actor(), player.getGameProfile().name(), name, 0xFFFFFF, "clean"), ClanText.t("vanillaclans.clan_created_2f1a1f"));
        home();
    }

    public void rename(String name) {
        // The clan is read before the transaction, and its current color and shape are passed back
        // unchanged so that only the name is edited.
        ClanData.Clan c = own();
        change(() -> rules().edit(actor(), name, c.color, c.shape), ClanText.t("vanillaclans.clan_renamed_9f90d8"));
    }

    public void color(String hex) {
        // An optional leading '#' is allowed; the regex ensures exactly six hex digits, so parsing
        // in base 16 stays within 0xFFFFFF. Example: "#FFAA00" becomes 0xFFAA00 = 16755200.
        ClanRules.check(hex.matches("#?[0-9a-fA-F]{6}"), ClanText.t("vanillaclans.enter_a_six_digit_hex_color_see_clan_colors_a8c480"));
        int color = Integer.parseInt(hex.replace("#", ""), 16);
        ClanData.Clan c = own();
        change(() -> rules().edit(actor(), c.name, color, c.shape), ClanText.t("vanillaclans.clan_color_saved_ac9968"));
    }

    public void banner() {
        // Checking the chief before reading the item stops non-chiefs before a banner is built;
        // the check is repeated inside the transaction, where the clan's banner field is written.
        rules().requireChief(actor());
        ClanData.Banner banner = Banners.fromStack(player.getMainHandItem());
        change(() -> rules().requireChief(actor()).banner = banner, ClanText.t("vanillaclans.banner_copied_the_item_stays_in_your_hand_8d2a50"));
    }

    /**
     * Only shows a warning with a confirm button carrying the clan id; the actual leave happens in
     * leave(String). A sole member is warned that the clan will be disbanded, and a chief is told
     * who takes over.
     */
    public void leave() {
        ClanData.Clan c = own();
        String result = ClanText.t("vanillaclans.leave_clan_5f62cb");
        if (c.members.size() == 1)
            result = ClanText.t("vanillaclans.leave_clan_the_clan_will_be_disbanded_034c05");
        else if (c.chief(actor())) {
            // The successor is picked from the other members with the same ordering as the members
            // view: highest rank, then earliest join.
            ClanData.Member next = c.members.entrySet().stream().filter(e -> !e.getKey().equals(actor().toString()))
                    .sorted(Comparator.comparingInt((Map.Entry<String, ClanData.Member> e) -> c.roles.get(e.getValue().role).rank)
                            .reversed().thenComparingLong(e -> e.getValue().joinedOrder))
                    .findFirst().orElseThrow().getValue();
            result = ClanText.t("vanillaclans.leave_clan_3ab137") + next.name
                    + ClanText.t("vanillaclans.will_take_over_leadership_90a9aa");
        }
        say(Component.literal(result).withColor(0xFFFF55)
                .append(button(ClanText.t("vanillaclans.confirm_2019ff"), "/clan leave confirm " + c.id)));
    }

    private void leave(String clan) {
        // Rejects a confirm button whose clan id differs from the caller's current clan, such as
        // one clicked after switching clans.
        ClanRules.check(own().id.equals(clan), ClanText.t("vanillaclans.this_confirmation_does_not_belong_to_your_current_clan_80bb24"));
        change(() -> rules().leave(actor()), ClanText.t("vanillaclans.left_the_clan_fee704"));
    }

    private static int execute(CommandSourceStack source, Consumer<TextClans> action) {
        // Brigadier's return value comes from ClanCommands.run, which receives the service and
        // player used to build the handler.
        return ClanCommands.run(source, (s, p) -> action.accept(new TextClans(s, p)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> simple(String name, Consumer<TextClans> action) {
        return Commands.literal(name).executes(c -> execute(c.getSource(), action));
    }

    /**
     * The value is a greedy string, so clan names, role names and other text may contain spaces.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> named(String name, Named action) {
        return Commands.literal(name).then(Commands.argument("value", StringArgumentType.greedyString())
                .executes(c -> execute(c.getSource(), t -> action.run(t, StringArgumentType.getString(c, "value")))));
    }

    /**
     * Without an argument the page defaults to 1; IntegerArgumentType.integer(1) rejects pages
     * below 1 before page() is reached.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> paged(String name, Paged action) {
        return simple(name, t -> action.run(t, 1)).then(Commands.argument("page", IntegerArgumentType.integer(1))
                .executes(c -> execute(c.getSource(), t -> action.run(t, IntegerArgumentType.getInteger(c, "page")))));
    }

    @FunctionalInterface
    private interface Paged { void run(TextClans clans, int page); }

    @FunctionalInterface
    private interface Named { void run(TextClans clans, String value); }

    /**
     * "help" and "text" both open home; the leave command takes an optional "confirm <clan id>"
     * step.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("clan")
                .then(simple("help", TextClans::home)).then(simple("text", TextClans::home))
                .then(paged("list", TextClans::list)).then(paged("inbox", TextClans::inbox))
                .then(paged("members", TextClans::members)).then(simple("profile", TextClans::profile))
                .then(simple("colors", TextClans::colors)).then(simple("roles", TextClans::roles))
                .then(named("create", TextClans::create)).then(named("rename", TextClans::rename))
                .then(named("color", TextClans::color)).then(simple("banner", TextClans::banner))
                .then(Commands.literal("invite").then(Commands.argument("player", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                ClansMod.service == null ? List.<String>of()
                                        : ClansMod.service.inviteSuggestions(c.getSource().getPlayer()), b))
                        .executes(c -> execute(c.getSource(), t -> {
                            // Suggestions fall back to an empty list when ClansMod.service is
                            // null; the typed player name is passed to service.invite as it
                            // stands.
                            t.service.invite(t.player, StringArgumentType.getString(c, "player"));
                            t.say(ClanText.t("vanillaclans.invitation_sent_0cac91"));
                        }))))
                .then(named("request", (t, v) -> {
                    // The clan is resolved before the transaction, so an unknown name fails
                    // without starting one, and the current time is stored with the request.
                    ClanData.Clan c = t.findClan(v);
                    t.change(() -> t.rules().requestJoin(t.actor(), t.player.getGameProfile().name(), c.id, System.currentTimeMillis()), ClanText.t("vanillaclans.request_sent_aa2174"));
                }))
                .then(named("cancel", (t, v) -> {
                    ClanData.Clan c = t.findClan(v);
                    t.change(() -> t.rules().cancelRequest(t.actor(), c.id), ClanText.t("vanillaclans.request_withdrawn_dadb31"));
                }))
                .then(named("revoke", (t, v) -> t.change(() -> t.rules().revokeInvite(t.actor(), UUID.fromString(v)), ClanText.t("vanillaclans.invitation_withdrawn_420f40"))))
                .then(named("kick", (t, v) -> {
                    // The member name is resolved to a UUID through the service before the kick
                    // runs in the transaction.
                    UUID target = t.service.memberByName(t.player, v);
                    t.change(() -> t.rules().kick(t.actor(), target), ClanText.t("vanillaclans.member_removed_4d3026"));
                }))
                .then(named("transfer", (t, v) -> {
                    // Same name-to-UUID lookup as kick, then leadership is handed to that member.
                    UUID target = t.service.memberByName(t.player, v);
                    t.change(() -> t.rules().transfer(t.actor(), target), ClanText.t("vanillaclans.leadership_transferred_679979"));
                }))
                .then(simple("leave", TextClans::leave).then(named("confirm", TextClans::leave)))
                .then(Commands.literal("role")
                        .then(Commands.literal("color").then(Commands.argument("hex", StringArgumentType.word())
                                .then(Commands.argument("role", StringArgumentType.greedyString()).executes(c -> execute(c.getSource(), t -> {
                                    String hex = StringArgumentType.getString(c, "hex");
                                    // The hex argument is checked before the role lookup, so a bad
                                    // color is reported first.
                                    ClanRules.check(hex.matches("#?[0-9a-fA-F]{6}"), ClanText.t("vanillaclans.enter_a_six_digit_hex_color_37e8bf"));
                                    String role = t.findRole(StringArgumentType.getString(c, "role"));
                                    t.change(() -> t.rules().setRoleColor(t.actor(), role, Integer.parseInt(hex.replace("#", ""), 16)), ClanText.t("vanillaclans.role_color_saved_77508d"));
                                })))))
                        .then(named("delete", (t, v) -> {
                            // The role name is resolved to its key before the transaction.
                            String role = t.findRole(v);
                            t.change(() -> t.rules().deleteRole(t.actor(), role), ClanText.t("vanillaclans.role_deleted_2d2488"));
                        }))
                        .then(Commands.literal("assign").then(Commands.argument("player", StringArgumentType.word())
                                .then(Commands.argument("role", StringArgumentType.greedyString()).executes(c -> execute(c.getSource(), t -> {
                                    // The player is resolved before the role, so an unknown player
                                    // is reported ahead of an unknown role.
                                    UUID target = t.service.memberByName(t.player, StringArgumentType.getString(c, "player"));
                                    String role = t.findRole(StringArgumentType.getString(c, "role"));
                                    t.change(() -> t.rules().assignRole(t.actor(), target, role), ClanText.t("vanillaclans.role_assigned_39add4"));
                                })))))
                        .then(Commands.literal("create").then(Commands.argument("rank", IntegerArgumentType.integer(1, 999))
                                .then(Commands.argument("invite", BoolArgumentType.bool())
                                        .then(Commands.argument("manage", BoolArgumentType.bool())
                                                .then(Commands.argument("name", StringArgumentType.greedyString()).executes(c -> execute(c.getSource(), t ->
                                                        t.change(() -> t.rules().addRole(t.actor(), StringArgumentType.getString(c, "name"),
                                                                BoolArgumentType.getBool(c, "invite"), BoolArgumentType.getBool(c, "manage"),
                                                                IntegerArgumentType.getInteger(c, "rank")), ClanText.t("vanillaclans.role_created_5b0c4e"))))))))));
        // The whole tree is registered once under the "clan" literal.
        dispatcher.register(root);
    }
}
