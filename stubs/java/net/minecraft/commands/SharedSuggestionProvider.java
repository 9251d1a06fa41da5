// Stand-in for Minecraft's net.minecraft.commands.SharedSuggestionProvider (plain replacement, see README).
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** A command source that can be asked for completions. */
public interface SharedSuggestionProvider {
    /** Suggests each candidate that starts with the typed text, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
        return builder.buildFuture();
    }
}
