package com.mojang.brigadier.exceptions;

import java.util.function.BiFunction;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

/** Stand-in for Brigadier's Dynamic2CommandExceptionType: an error whose message is made from two arguments. */
public class Dynamic2CommandExceptionType implements CommandExceptionType {
    private final BiFunction<Object, Object, Message> function;

    public Dynamic2CommandExceptionType(BiFunction<Object, Object, Message> function) {
        this.function = function;
    }

    /** createWithContext: at the reader's cursor */
    public CommandSyntaxException createWithContext(StringReader reader, Object a, Object b) {
        return new CommandSyntaxException(this, function.apply(a, b), reader.getString(), reader.getCursor());
    }
}
