package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Stand-in for Brigadier's ArgumentBuilder: a node being built with then/executes/requires. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    /** getThis */
    protected abstract T getThis();

    /** then: adds a child node */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.addChild(argument.build());
        return getThis();
    }

    /** executes: the command run when the input ends at this node */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** requires: the node exists only for sources passing this */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** getCommand */
    public Command<S> getCommand() { return command; }
    /** getRequirement */
    public Predicate<S> getRequirement() { return requirement; }

    /** build: the node with its children */
    public abstract CommandNode<S> build();

    /** gives the built node this builder's children */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        arguments.getChildren().forEach(node::addChild);
        return node;
    }
}
