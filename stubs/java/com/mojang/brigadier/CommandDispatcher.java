// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (plain replacement, see README).
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

/** Holds the command tree; parses, runs and completes command lines (without the leading slash). */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> getRoot() { return root; }

    /** Adds the command; a command of the same name is merged with it. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node now held under that name, which after a merge is the older one;
        // Brigadier returns the newly built node.
        return root.children.get(node.name);
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // Throws the first recorded failure even when several nodes failed; Brigadier throws a
            // node's own failure only when exactly one failed.
            if (!parse.getExceptions().isEmpty()) throw parse.getExceptions().values().iterator().next();
            throw new CommandSyntaxException(parse.getContext().getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command", reader);
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader);
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parse(root, new StringReader(input), new CommandContext<>(source));
    }

    /**
     * Tries each usable child at the reader: a literal equal to the next word is tried alone,
     * otherwise every argument child. The result reading furthest (then with fewest errors) wins.
     */
    private ParseResults<S> parse(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        int wordEnd = original.getString().indexOf(' ', original.getCursor());
        String word = original.getString().substring(original.getCursor(), wordEnd < 0 ? original.getString().length() : wordEnd);
        CommandNode<S> literal = node.children.get(word);
        List<CommandNode<S>> candidates = literal != null && literal.type == null ? List.of(literal)
                : node.children.values().stream().filter(child -> child.type != null).toList();
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(context.getSource())) continue;
            StringReader reader = new StringReader(original);
            CommandContext<S> next = context.copy();
            int start = reader.getCursor();
            try {
                Object value = child.type == null ? null : child.type.parse(reader);
                if (child.type == null) reader.setCursor(start + word.length());
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                next.add(child, start, reader.getCursor(), value);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parse(child, reader, next);
            } else result = new ParseResults<>(next, reader, Map.of());
            // Keeps the result whose reader went furthest, then the one with fewer failures;
            // Brigadier prefers a result that read the whole line, then one without failures.
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()
                    || result.getReader().getCursor() == best.getReader().getCursor() && result.getExceptions().size() < best.getExceptions().size()) best = result;
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    /**
     * Completions at the end of the parsed line: for the last word being typed, or for the next
     * word after the last node matched.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        String input = parse.getReader().getString();
        List<CommandContext.ParsedNode<S>> nodes = context.getNodes();
        int count = nodes.size();
        CommandNode<S> parent;
        int start;
        if (count > 0 && nodes.get(count - 1).end() == input.length()) {
            parent = count > 1 ? nodes.get(count - 2).node() : root;
            start = nodes.get(count - 1).start();
        } else {
            parent = count > 0 ? nodes.get(count - 1).node() : root;
            start = count > 0 ? Math.min(nodes.get(count - 1).end() + 1, input.length()) : 0;
        }
        String remaining = input.substring(start).toLowerCase(Locale.ROOT);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.children.values()) {
            if (!child.canUse(context.getSource())) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.type == null && child.name.toLowerCase(Locale.ROOT).startsWith(remaining)) futures.add(builder.suggest(child.name).buildFuture());
            else if (child.suggestions != null) {
                try {
                    futures.add(child.suggestions.getSuggestions(context, builder));
                } catch (CommandSyntaxException e) {
                    // A failing provider fails the whole result at join; Brigadier uses empty
                    // suggestions instead.
                    futures.add(CompletableFuture.failedFuture(e));
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(done -> {
            List<Suggestion> all = new ArrayList<>();
            futures.forEach(future -> all.addAll(future.join().getList()));
            return Suggestions.create(all);
        });
    }
}
