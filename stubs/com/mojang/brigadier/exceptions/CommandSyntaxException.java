package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** Stand-in for Brigadier's CommandSyntaxException: a command error, with where in the input it happened if known. */
public class CommandSyntaxException extends Exception {
    /** CONTEXT_AMOUNT: characters of input shown before the error position */
    public static final int CONTEXT_AMOUNT = 10;
    /** BUILT_IN_EXCEPTIONS: the dispatcher's and readers' own errors */
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    /**
     * This stub drops the type argument, while Brigadier keeps it and returns it from getType.
     */
    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // This stub never fills in a stack trace, while Brigadier fills one in unless
        // ENABLE_COMMAND_STACK_TRACES is set to false.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** getMessage: e.g. "Expected integer at position 16: ...lare minor <--[HERE]" */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    /** getRawMessage: the message alone */
    public Message getRawMessage() { return message; }

    /** getContext: up to 10 characters before the cursor, then <--[HERE]; null without input */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }

    /** getInput: null when thrown outside parsing */
    public String getInput() { return input; }
    /** getCursor: -1 when thrown outside parsing */
    public int getCursor() { return cursor; }
}
