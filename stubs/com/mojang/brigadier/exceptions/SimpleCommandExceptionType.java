package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

/** Stand-in for Brigadier's SimpleCommandExceptionType: an error with a fixed message. */
public class SimpleCommandExceptionType implements CommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    /** create */
    public CommandSyntaxException create() { return new CommandSyntaxException(this, message); }

    /** createWithContext: at the reader's cursor */
    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(this, message, reader.getString(), reader.getCursor());
    }

    @Override public String toString() { return message.getString(); }
}
