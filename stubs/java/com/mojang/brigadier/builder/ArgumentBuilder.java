// Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder (plain replacement, see README).
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** Collects a node's command, requirement and child builders; build() makes the node tree. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Command<S> command;
    protected Predicate<S> requirement = source -> true;

    @SuppressWarnings("unchecked")
    protected T self() { return (T) this; }

    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return self(); }
    public T executes(Command<S> command) { this.command = command; return self(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return self(); }

    public abstract CommandNode<S> build();

    protected CommandNode<S> withChildren(CommandNode<S> node) {
        // Children build here, not at then() as in Brigadier, so a child builder changed after
        // then() still counts.
        arguments.forEach(argument -> node.addChild(argument.build()));
        return node;
    }
}
