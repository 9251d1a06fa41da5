// Stand-in for Brigadier's com.mojang.brigadier.ParseResults (plain replacement, see README).
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** A parsed command line: what matched, where reading stopped, and why nodes failed there. */
public record ParseResults<S>(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
    public CommandContext<S> getContext() { return context; }
    public StringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
