package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** Stand-in for Brigadier's CommandContextBuilder: a context filled in while parsing. */
public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, int start) {
        this.source = source;
        this.range = StringRange.at(start);
    }

    /** getSource */
    public S getSource() { return source; }
    /** getRange: the text the parsed nodes cover */
    public StringRange getRange() { return range; }

    /** withArgument */
    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    /** withCommand: the command of the last parsed node (null if it has none) */
    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    /** withNode: a parsed node widens the range */
    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        // This stub only widens the range and does not record the node, while Brigadier also adds
        // it to the list that getNodes returns.
        this.range = StringRange.encompassing(this.range, range);
        return this;
    }

    /** copy */
    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, range.getStart());
        copy.arguments.putAll(arguments);
        copy.command = command;
        copy.range = range;
        return copy;
    }

    /** build */
    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, Map.copyOf(arguments), command);
    }
}
