// Stand-in for Brigadier's com.mojang.brigadier.suggestion.SuggestionsBuilder (plain replacement, see README).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects completions for the input from position start on. */
public final class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }

    public String getInput() { return input; }
    public String getRemaining() { return input.substring(start); }
    public String getRemainingLowerCase() { return getRemaining().toLowerCase(Locale.ROOT); }

    /**
     * Adds even text equal to what is already typed; Brigadier's builder skips such a suggestion.
     */
    public SuggestionsBuilder suggest(String text) { result.add(new Suggestion(start, text)); return this; }
    public Suggestions build() { return Suggestions.create(result); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
