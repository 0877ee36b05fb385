package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Stand-in for Brigadier's SuggestionsBuilder: collects completions for the text typed from start. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    /**
     * This stub keeps completions in call order, duplicates included, while Brigadier's build
     * drops duplicates and sorts them.
     */
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** getRemaining: what is typed of the argument so far */
    public String getRemaining() { return input.substring(start); }

    /** suggest: offers a completion (not the text already typed) */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining())) {
            result.add(text);
        }
        return this;
    }

    /** build */
    public Suggestions build() { return new Suggestions(start, List.copyOf(result)); }

    /** buildFuture */
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
