package com.mojang.brigadier.context;

/** Stand-in for Brigadier's ParsedArgument: an argument's parsed value and where it was in the text. */
public record ParsedArgument<S, T>(StringRange getRange, T getResult) {
}
