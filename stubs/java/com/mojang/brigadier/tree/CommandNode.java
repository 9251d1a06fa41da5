// Stand-in for Brigadier's com.mojang.brigadier.tree.CommandNode (plain replacement, see README).
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

/** One node of the command tree: a literal word (type null) or a typed argument. The root has name "". */
public final class CommandNode<S> {
    public final String name;
    public final ArgumentType<?> type;
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    public Command<S> command;
    public Predicate<S> requirement;
    public SuggestionProvider<S> suggestions;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child; a child of the same name is merged into the existing one, its command replacing the old. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) { children.put(node.name, node); return; }
        if (node.command != null) existing.command = node.command;
        node.children.values().forEach(existing::addChild);
    }
}
