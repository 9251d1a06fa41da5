// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions (plain replacement, see README).
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** Completions, without duplicates, sorted ignoring case. */
public record Suggestions(List<Suggestion> list) {
    public static Suggestions create(Collection<Suggestion> suggestions) {
        return new Suggestions(suggestions.stream().distinct()
                .sorted(Comparator.comparing(Suggestion::text, String.CASE_INSENSITIVE_ORDER)).toList());
    }

    public List<Suggestion> getList() { return list; }
}
