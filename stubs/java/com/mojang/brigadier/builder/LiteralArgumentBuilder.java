// Stand-in for Brigadier's com.mojang.brigadier.builder.LiteralArgumentBuilder (plain replacement, see README).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

/** Builds a node matched by one fixed word. */
public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override
    public CommandNode<S> build() { return withChildren(new CommandNode<>(literal, null, command, requirement, null)); }
}
