package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** Stand-in for Brigadier's ParseResults: how far a parse got, what it built, and why each branch failed. */
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /** getContext */
    public CommandContextBuilder<S> getContext() { return context; }
    /** getReader: its cursor is where parsing stopped */
    public StringReader getReader() { return reader; }
    /** getExceptions: the nodes tried at the stop and why each failed */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
