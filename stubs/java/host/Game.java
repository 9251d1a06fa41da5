// Stand-in for the game itself: an integrated server, its players and a console (plain replacement, see README).
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.ChatTypeDecoration;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerTeamPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/**
 * The game: an integrated server on the world folder with one local modded client, driven by a
 * console, one step a line ('#' starts a comment). Steps:
 * <pre>
 * join NAME [local|modded|vanilla] [en_us|de_de]   a player joins (default vanilla, en_us); local = this game's own client
 * leave NAME                                      the player disconnects
 * cmd NAME /command ...                           runs a command as the player (/clan ..., /cc ..., /msg NAME text)
 * chat NAME text ...                              public chat
 * click NAME LABEL                                clicks the last text LABEL (e.g. [Accept]) with a command the player received
 * suggest NAME /command ...                       the command completions the player gets
 * send NAME CHANNEL TEXT                          a modded client sends a payload whose codec reads one string (e.g. nrwattackclans:action {"op":"create",...})
 * banner NAME SLOT DYE [PATTERN DYE]...           gives a banner (e.g. banner Alex 3 red flower white stripe_center black)
 * select NAME SLOT                                selects a hotbar slot (0-8)
 * op NAME                                         makes the player an operator
 * put NAME SLOT ITEM [COUNT]                      puts an item (e.g. diamond) into the container the player has open
 * show NAME                                       shows that container
 * tick [N]                                        N server ticks (and client ticks), default 1
 * wait MS                                         waits MS milliseconds
 * ui ...                                          a step of the local client (host.ClientConsole)
 * stop                                            stops the server (also at the end of the input)
 * </pre>
 * What each player receives is printed as "[Name] kind: ...": system:, chat:, payload: (not for
 * the local client, which handles them), player-info:, display-name:, player-remove:, team:,
 * waypoint:, menu:. Text shows colours as {#rrggbb} and click actions as (run:/...) or (suggest:/...).
 * Host messages start with "> ".
 */
public final class Game {
    private final PrintStream out;
    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<ResourceKey<ChatType>, Holder<ChatType>> chatTypes = new HashMap<>();
    private final Queue<Runnable> fromClient = new ArrayDeque<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final Map<String, String> clicks = new HashMap<>();
    private ServerPlayer local;

    private Game(Path world, PrintStream out) {
        this.out = out;
        server = new MinecraftServer(world, Loader.runDir);
        // These chat formats are literal strings built here, unlike the game, whose chat types
        // come from its registry and use translation keys. Text shown for chat and whispers
        // therefore does not change with the player's language.
        chatType(ChatType.CHAT, "<%s> %s", Style.EMPTY, ChatTypeDecoration.Parameter.SENDER);
        chatType(ChatType.MSG_COMMAND_INCOMING, "%s whispers to you: %s", Style.EMPTY.withColor(0xAAAAAA), ChatTypeDecoration.Parameter.SENDER);
        chatType(ChatType.MSG_COMMAND_OUTGOING, "You whisper to %s: %s", Style.EMPTY.withColor(0xAAAAAA), ChatTypeDecoration.Parameter.TARGET);
    }

    public static void run(Path world, Reader script, PrintStream out) throws Exception {
        Loader.start();
        Game game = new Game(world, out);
        if (game.start()) game.play(new BufferedReader(script));
    }

    private void chatType(ResourceKey<ChatType> key, String format, Style style, ChatTypeDecoration.Parameter name) {
        var decoration = new ChatTypeDecoration(format, List.of(name, ChatTypeDecoration.Parameter.CONTENT), style);
        chatTypes.put(key, new Holder<>(key, new ChatType(decoration, decoration)));
    }

    private boolean start() {
        try {
            registerGameCommands();
            // The command build context passed to registration callbacks is null here, and the
            // environment is the plain string "integrated". Fabric passes a real build context and
            // a Commands.CommandSelection value, so a callback that reads registries from its
            // context fails at start.
            CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, "integrated");
            ServerLifecycleEvents.SERVER_STARTING.invoker().onLifecycle(server);
            ServerLifecycleEvents.SERVER_STARTED.invoker().onLifecycle(server);
        } catch (RuntimeException e) {
            out.println("> start failed: " + messages(e));
            return false;
        }
        out.println("> server started");
        return true;
    }

    private void play(BufferedReader script) throws Exception {
        for (String line; (line = script.readLine()) != null; ) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.strip().equals("stop")) break;
            try {
                // Only suggest keeps trailing spaces: "suggest Alex /clan invite " asks for the next word.
                String verb = line.split(" ", 2)[0].strip(), rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
                step(verb, verb.equals("suggest") ? rest : rest.strip());
            } catch (Exception e) {
                out.println("> error: " + messages(e));
            }
            flush();
        }
        stop();
    }

    private static String messages(Throwable e) {
        String text = e.getClass().getSimpleName() + ": " + e.getMessage();
        return e.getCause() == null ? text : text + " <- " + messages(e.getCause());
    }

    private void step(String verb, String rest) throws Exception {
        String[] a = rest.split(" +");
        switch (verb) {
            case "join" -> join(a[0], a.length > 1 ? a[1] : "vanilla", a.length > 2 ? a[2] : "en_us");
            case "leave" -> leave(player(a[0]));
            case "cmd" -> command(player(a[0]), after(rest, 1));
            case "chat" -> chat(player(a[0]), after(rest, 1));
            case "click" -> command(player(a[0]), Objects.requireNonNull(clicks.get(a[0] + " " + after(rest, 1)), "nothing to click"));
            case "suggest" -> {
                ServerPlayer p = player(a[0]);
                String input = after(rest, 1).replaceFirst("^/", "");
                print(p, "suggestions: " + suggestions(p, input).join().getList().stream().map(s -> s.getText()).collect(Collectors.joining(", ")));
            }
            case "send" -> send(player(a[0]), a[1], after(rest, 2));
            case "banner" -> player(a[0]).getInventory().setItem(Integer.parseInt(a[1]), banner(Arrays.copyOfRange(a, 2, a.length)));
            case "select" -> player(a[0]).getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            case "op" -> {
                server.getPlayerList().op(player(a[0]).getUUID());
                out.println("> " + a[0] + " is an operator");
            }
            case "put" -> chest(player(a[0])).setItem(Integer.parseInt(a[1]),
                    new ItemStack(Objects.requireNonNull(Items.byId(a[2]), "unknown item " + a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "show" -> {
                var container = chest(player(a[0]));
                List<String> slots = new ArrayList<>();
                for (int i = 0; i < container.getContainerSize(); i++) {
                    ItemStack stack = container.getItem(i);
                    if (!stack.isEmpty()) slots.add(i + "=" + stack.getItem() + " x" + stack.getCount());
                }
                print(player(a[0]), "container: " + (slots.isEmpty() ? "empty" : String.join(", ", slots)));
            }
            case "tick" -> {
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(a[0]); i > 0; i--) {
                    // Each tick runs one server tick, the END_SERVER_TICK event and one client
                    // tick in lockstep on this thread. In the game, the integrated server and the
                    // client tick on separate threads at their own pace.
                    server.tick();
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                    Minecraft.getInstance().tick();
                    flush();
                }
            }
            // Only sleeps: no ticks run while waiting, unlike the running game, whose server keeps
            // ticking during real time.
            case "wait" -> Thread.sleep(Long.parseLong(a[0]));
            case "ui" -> ClientConsole.run(rest, out);
            default -> out.println("> unknown step: " + verb);
        }
    }

    /** The text after the first n words. */
    private static String after(String rest, int n) {
        String[] parts = rest.split(" +", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    private ServerPlayer player(String name) {
        return Objects.requireNonNull(server.getPlayerList().getPlayerByName(name), name + " is not online");
    }

    private net.minecraft.world.Container chest(ServerPlayer p) {
        if (!(p.containerMenu instanceof ChestMenu menu)) throw new IllegalStateException(p.getGameProfile().name() + " has no container open");
        return menu.getContainer();
    }

    private static ItemStack banner(String[] spec) {
        ItemStack stack = new ItemStack(Items.BANNER.pick(dye(spec[0])));
        var layers = new BannerPatternLayers.Builder();
        for (int i = 1; i + 1 < spec.length; i += 2) {
            Identifier id = Identifier.fromNamespaceAndPath("minecraft", spec[i]);
            layers.add(new Holder<>(new ResourceKey<>(id), new BannerPattern(id)), dye(spec[i + 1]));
        }
        stack.set(DataComponents.BANNER_PATTERNS, layers.build());
        return stack;
    }

    private static DyeColor dye(String name) { return Objects.requireNonNull(DyeColor.byName(name), "unknown dye " + name); }

    // ---- the server's part ----

    private void registerGameCommands() {
        // Only /msg is registered as a game command, unlike the game, which registers its whole
        // built-in command set. The targets argument is a single name word rather than the game's
        // entity selector, so selectors and several targets are not accepted.
        dispatcher.register(Commands.literal("msg").then(Commands.argument("targets", StringArgumentType.word())
                .then(Commands.argument("message", StringArgumentType.greedyString()).executes(ctx -> {
                    ServerPlayer sender = ctx.getSource().getPlayerOrException();
                    ServerPlayer target = server.getPlayerList().getPlayerByName(StringArgumentType.getString(ctx, "targets"));
                    if (target == null) {
                        ctx.getSource().sendFailure(Component.literal("No player was found"));
                        return 0;
                    }
                    var message = new OutgoingChatMessage.Player(new PlayerChatMessage(sender.getUUID(),
                            Component.literal(StringArgumentType.getString(ctx, "message"))));
                    Optional<Component> to = Optional.of(target.getDisplayName());
                    target.sendChatMessage(message, false, new ChatType.Bound(chatTypes.get(ChatType.MSG_COMMAND_INCOMING), sender.getDisplayName(), to));
                    sender.sendChatMessage(message, false, new ChatType.Bound(chatTypes.get(ChatType.MSG_COMMAND_OUTGOING), sender.getDisplayName(), to));
                    return 1;
                }))));
    }

    private CommandSourceStack source(ServerPlayer p) {
        return new CommandSourceStack(p, server.getProfilePermissions(p.getUUID()));
    }

    private void command(ServerPlayer p, String line) {
        try {
            // A syntax error is sent as its full exception message in one red line. The game shows
            // the error and the position in the input in its own formatting.
            dispatcher.execute(line.replaceFirst("^/", ""), source(p));
        } catch (CommandSyntaxException e) {
            p.sendSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    private CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> suggestions(ServerPlayer p, String input) {
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, source(p)));
    }

    /** Public chat: every player receives the message as CHAT, bound to the sender's name. */
    private void chat(ServerPlayer sender, String text) {
        var message = new OutgoingChatMessage.Player(new PlayerChatMessage(sender.getUUID(), Component.literal(text)));
        var bound = new ChatType.Bound(chatTypes.get(ChatType.CHAT), sender.getDisplayName(), Optional.empty());
        for (ServerPlayer viewer : List.copyOf(server.getPlayerList().getPlayers())) viewer.sendChatMessage(message, false, bound);
    }

    /** A payload from a modded client; the local one sends it through its own networking. */
    private void send(ServerPlayer p, String channel, String text) {
        if (p.connection.channels.isEmpty())
            throw new IllegalStateException(p.getGameProfile().name() + " has no mod");
        var buffer = new RegistryFriendlyByteBuf().writeUtf(text, Integer.MAX_VALUE);
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(Identifier.tryParse(channel), buffer);
        if (p == local) Minecraft.getInstance().runAsClient(() -> ClientPlayNetworking.send(payload));
        else ServerPlayNetworking.receive(p, payload);
    }

    private void join(String name, String kind, String language) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalStateException(name + " is online");
        if (kind.equals("local") && local != null) throw new IllegalStateException("the local client plays as " + local.getGameProfile().name());
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, server.overworld(), new GameProfile(id, name), new ClientInformation(language));
        var connection = new ServerGamePacketListenerImpl(p, packet -> receive(p, packet));
        if (!kind.equals("vanilla")) connection.channels.addAll(ClientPlayNetworking.channels());
        if (kind.equals("local")) {
            local = p;
            Minecraft mc = Minecraft.getInstance();
            mc.options.languageCode = language;
            mc.player = new LocalPlayer(id, p.getInventory());
            mc.connection = new ClientPacketListener(command -> server.execute(() -> command(p, command)), input -> suggestions(p, input));
            ClientPlayNetworking.server = payload -> fromClient.add(() -> ServerPlayNetworking.receive(p, payload));
        }
        var list = server.getPlayerList();
        list.getPlayers().add(p);
        list.broadcastAll(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(p)));
        p.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(list.getPlayers().stream().filter(o -> o != p).toList()));
        server.overworld().addNewPlayer(p);
        // A literal join text, where the game sends a translatable message that each client shows
        // in its own language.
        list.broadcastAll(new ClientboundSystemChatPacket(Component.literal(name + " joined the game").withStyle(ChatFormatting.YELLOW), false));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, payload -> ServerPlayNetworking.send(p, payload), server);
        if (p == local) {
            Minecraft mc = Minecraft.getInstance();
            mc.runAsClient(() -> ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(mc.connection, ClientPlayNetworking::send, mc));
        }
    }

    private void leave(ServerPlayer p) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, server);
        if (p.containerMenu != null) p.closeContainer();
        server.overworld().getWaypointManager().untrackWaypoint(p);
        server.overworld().removePlayerImmediately(p, Entity.RemovalReason.DISCARDED);
        var list = server.getPlayerList();
        list.getPlayers().remove(p);
        list.broadcastAll(new ClientboundPlayerInfoRemovePacket(List.of(p.getUUID())));
        // A literal leave text, where the game sends a translatable message.
        list.broadcastAll(new ClientboundSystemChatPacket(Component.literal(p.getGameProfile().name() + " left the game").withStyle(ChatFormatting.YELLOW), false));
        if (p == local) {
            Minecraft mc = Minecraft.getInstance();
            mc.runAsClient(() -> ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.connection, mc));
            mc.runAsClient(() -> { mc.gui.setScreen(null); mc.player = null; mc.connection = null; });
            ClientPlayNetworking.server = null;
            local = null;
        }
    }

    /** Runs what is queued: server tasks and payloads from the local client, until nothing is left. */
    private void flush() {
        // Server tasks and payloads from the local client run one after another on the caller's
        // thread until both queues are empty. A payload queued while a task runs is therefore
        // handled in the same step, while in the game both sides exchange packets over a
        // connection asynchronously.
        while (true) {
            server.runAllTasks();
            Runnable next = fromClient.poll();
            if (next == null) return;
            next.run();
        }
    }

    private void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onLifecycle(server);
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) leave(p);
        flush();
        // Only the overworld's data storage is saved on stop. The game also saves the levels'
        // chunks and the players' data.
        server.overworld().getDataStorage().saveAll();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onLifecycle(server);
        out.println("> server stopped");
    }

    // ---- what a player receives ----

    private void print(ServerPlayer p, String text) { out.println("[" + p.getGameProfile().name() + "] " + text); }

    /** Prints a message and remembers its clickable commands by their text. */
    private void message(ServerPlayer p, String kind, Component text) {
        print(p, kind + show(text));
        text.visit((style, piece) -> {
            if (style.getClickEvent() instanceof ClickEvent.RunCommand(String command)) clicks.put(p.getGameProfile().name() + " " + piece.strip(), command);
            return Optional.empty();
        }, Style.EMPTY);
    }

    /**
     * Each packet sent to a player lands here at once, without crossing a network. For a player
     * other than the local client, the packet is only printed and no client handles it.
     */
    private void receive(ServerPlayer p, Packet packet) {
        Minecraft mc = Minecraft.getInstance();
        boolean isLocal = p == local;
        switch (packet) {
            case ClientboundCustomPayloadPacket(CustomPacketPayload payload) -> {
                if (isLocal) mc.runAsClient(() -> ClientPlayNetworking.receive(payload));
                else print(p, "payload: " + fields(payload));
            }
            case ClientboundSystemChatPacket(Component content, boolean overlay) -> {
                message(p, "system: ", content);
                if (isLocal) mc.runAsClient(() -> mc.gui.hud.getChat().addMessage(content));
            }
            case ClientboundPlayerChatPacket(OutgoingChatMessage message, ChatType.Bound bound) -> {
                Component shown = bound.decorate(message.content());
                message(p, "chat: ", shown);
                if (isLocal) mc.runAsClient(() -> mc.gui.hud.getChat().addMessage(shown));
            }
            case ClientboundPlayerInfoUpdatePacket info -> {
                boolean add = info.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER);
                for (var e : info.entries()) {
                    names.put(e.profileId(), e.name());
                    print(p, (add ? "player-info: " : "display-name: ") + e.name() + " = " + (e.displayName() == null ? "(plain)" : show(e.displayName())));
                    if (isLocal && mc.connection != null) mc.connection.updatePlayer(new GameProfile(e.profileId(), e.name()), e.displayName(), 0);
                }
            }
            case ClientboundPlayerInfoRemovePacket(List<UUID> ids) -> {
                print(p, "player-remove: " + ids.stream().map(id -> names.getOrDefault(id, id.toString())).collect(Collectors.joining(", ")));
                if (isLocal && mc.connection != null) ids.forEach(mc.connection::removePlayer);
            }
            case ClientboundSetPlayerTeamPacket team -> print(p, "team: " + team.method() + " " + team.name()
                    + team.color().map(c -> String.format(" color=#%06x", c.rgb())).orElse(team.method().equals("remove") ? "" : " color=none")
                    + (team.players().isEmpty() ? "" : " players=" + new TreeSet<>(team.players())));
            case ClientboundTrackedWaypointPacket(UUID id, String name, var icon) -> print(p, "waypoint: " + name
                    + (icon == null ? " untracked" : icon.color.map(c -> String.format(" color=#%06x", c & 0xFFFFFF)).orElse(" color=none")));
            case ClientboundOpenScreenPacket(int id, Component title) -> print(p, title == null ? "menu: closed" : "menu: " + show(title));
            default -> print(p, "packet: " + packet);
        }
    }

    /** A payload's fields (a record's components) separated by spaces, on one line. */
    private static String fields(CustomPacketPayload payload) {
        if (!payload.getClass().isRecord()) return payload.toString();
        List<String> parts = new ArrayList<>();
        for (RecordComponent c : payload.getClass().getRecordComponents()) {
            try {
                c.getAccessor().setAccessible(true);
                parts.add(String.valueOf(c.getAccessor().invoke(payload)));
            } catch (ReflectiveOperationException e) {
                parts.add("?");
            }
        }
        return String.join(" ", parts).replaceAll("\\R\\s*", "");
    }

    /** Text with its colours as {#rrggbb} where they change, fonts and click actions after the text they belong to. */
    public static String show(Component text) {
        StringBuilder b = new StringBuilder();
        String[] color = {null};
        text.visit((style, piece) -> {
            String c = style.getColor() == null ? "-" : style.getColor().toString();
            if (!c.equals(color[0]) && !(color[0] == null && c.equals("-"))) b.append('{').append(c).append('}');
            color[0] = c;
            b.append(piece);
            if (style.getFont() instanceof FontDescription.Resource(Identifier id)) b.append("(font:").append(id).append(')');
            if (style.getClickEvent() instanceof ClickEvent.RunCommand(String command)) b.append("(run:").append(command).append(')');
            if (style.getClickEvent() instanceof ClickEvent.SuggestCommand(String command)) b.append("(suggest:").append(command).append(')');
            return Optional.empty();
        }, Style.EMPTY);
        return b.toString();
    }
}
