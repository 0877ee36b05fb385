package com.mojang.brigadier;

/** Stand-in for Brigadier's LiteralMessage: a Message of fixed text. */
public record LiteralMessage(String getString) implements Message {
    @Override public String toString() { return getString; }
}
