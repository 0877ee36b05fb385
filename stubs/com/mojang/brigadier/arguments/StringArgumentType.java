package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's StringArgumentType: here only a single word. */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** word: letters, digits and _ - . + (may be empty) */
    public static StringArgumentType word() { return new StringArgumentType(); }

    /** getString */
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) {
        return reader.readUnquotedString();
    }
}
