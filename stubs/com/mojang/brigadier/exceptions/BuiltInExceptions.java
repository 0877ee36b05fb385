package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** Stand-in for Brigadier's BuiltInExceptions, with the English texts Minecraft gives them. */
public class BuiltInExceptions {
    /**
     * Each call to these factories builds a new exception type in this stub, while Brigadier
     * returns the same static instance every time, so comparing types by identity fails here.
     */
    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }
    private static DynamicCommandExceptionType one(String format) { return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a))); }
    private static Dynamic2CommandExceptionType two(String format) { return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(format, a, b))); }

    /** floatTooLow(found, min) */
    public Dynamic2CommandExceptionType floatTooLow() { return two("Float must not be less than %2$s, found %1$s"); }
    /** floatTooHigh(found, max) */
    public Dynamic2CommandExceptionType floatTooHigh() { return two("Float must not be more than %2$s, found %1$s"); }
    /** integerTooLow(found, min) */
    public Dynamic2CommandExceptionType integerTooLow() { return two("Integer must not be less than %2$s, found %1$s"); }
    /** integerTooHigh(found, max) */
    public Dynamic2CommandExceptionType integerTooHigh() { return two("Integer must not be more than %2$s, found %1$s"); }
    /** literalIncorrect(literal) */
    public DynamicCommandExceptionType literalIncorrect() { return one("Expected literal %s"); }
    /** readerExpectedInt */
    public SimpleCommandExceptionType readerExpectedInt() { return simple("Expected integer"); }
    /** readerInvalidInt(text) */
    public DynamicCommandExceptionType readerInvalidInt() { return one("Invalid integer '%s'"); }
    /** readerExpectedFloat */
    public SimpleCommandExceptionType readerExpectedFloat() { return simple("Expected float"); }
    /** readerInvalidFloat(text) */
    public DynamicCommandExceptionType readerInvalidFloat() { return one("Invalid float '%s'"); }
    /** readerExpectedDouble */
    public SimpleCommandExceptionType readerExpectedDouble() { return simple("Expected double"); }
    /** readerInvalidDouble(text) */
    public DynamicCommandExceptionType readerInvalidDouble() { return one("Invalid double '%s'"); }
    /** dispatcherUnknownCommand */
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return simple("Unknown or incomplete command, see below for error"); }
    /** dispatcherUnknownArgument */
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return simple("Incorrect argument for command"); }
    /** dispatcherExpectedArgumentSeparator */
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return simple("Expected whitespace to end one argument, but found trailing data"); }
}
