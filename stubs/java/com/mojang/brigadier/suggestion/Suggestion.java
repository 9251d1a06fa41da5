// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion (plain replacement, see README).
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from position start on. */
public record Suggestion(int start, String text) {
    public String getText() { return text; }
}
