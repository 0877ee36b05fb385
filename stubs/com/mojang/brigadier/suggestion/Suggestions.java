package com.mojang.brigadier.suggestion;

import java.util.List;

/** Stand-in for Brigadier's Suggestions: the completions offered for the text from a start position. */
public record Suggestions(int start, List<String> getList) {
}
