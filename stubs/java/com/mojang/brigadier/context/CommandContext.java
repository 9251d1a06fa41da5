// Stand-in for Brigadier's com.mojang.brigadier.context.CommandContext (plain replacement, see README).
package com.mojang.brigadier.context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** The source, parsed arguments, nodes passed and command of one (partly) parsed command line. */
public final class CommandContext<S> {
    private final S source;
    final Map<String, Object> arguments = new LinkedHashMap<>();
    final List<ParsedNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContext(S source) { this.source = source; }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    public List<ParsedNode<S>> getNodes() { return nodes; }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!type.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName() + ", not " + type.getSimpleName());
        return type.cast(value);
    }

    /** Records a node matched over input[start, end), with its argument value (null for literals). */
    public void add(CommandNode<S> node, int start, int end, Object value) {
        nodes.add(new ParsedNode<>(node, start, end));
        if (value != null) arguments.put(node.name, value);
        command = node.command;
    }

    public CommandContext<S> copy() {
        CommandContext<S> copy = new CommandContext<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public record ParsedNode<S>(CommandNode<S> node, int start, int end) {}
}
