package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** Stand-in for Brigadier's BuiltInExceptions, with the English texts Minecraft gives them. */
public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }
    private static DynamicCommandExceptionType one(String format) { return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a))); }
    private static Dynamic2CommandExceptionType two(String format) { return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(format, a, b))); }

    private static final Dynamic2CommandExceptionType FLOAT_TOO_SMALL = two("Float must not be less than %2$s, found %1$s");
    private static final Dynamic2CommandExceptionType FLOAT_TOO_BIG = two("Float must not be more than %2$s, found %1$s");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_SMALL = two("Integer must not be less than %2$s, found %1$s");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_BIG = two("Integer must not be more than %2$s, found %1$s");
    private static final DynamicCommandExceptionType LITERAL_INCORRECT = one("Expected literal %s");
    private static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    private static final DynamicCommandExceptionType READER_INVALID_INT = one("Invalid integer '%s'");
    private static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    private static final DynamicCommandExceptionType READER_INVALID_FLOAT = one("Invalid float '%s'");
    private static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    private static final DynamicCommandExceptionType READER_INVALID_DOUBLE = one("Invalid double '%s'");
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

    /** floatTooLow(found, min) */
    public Dynamic2CommandExceptionType floatTooLow() { return FLOAT_TOO_SMALL; }
    /** floatTooHigh(found, max) */
    public Dynamic2CommandExceptionType floatTooHigh() { return FLOAT_TOO_BIG; }
    /** integerTooLow(found, min) */
    public Dynamic2CommandExceptionType integerTooLow() { return INTEGER_TOO_SMALL; }
    /** integerTooHigh(found, max) */
    public Dynamic2CommandExceptionType integerTooHigh() { return INTEGER_TOO_BIG; }
    /** literalIncorrect(literal) */
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    /** readerExpectedInt */
    public SimpleCommandExceptionType readerExpectedInt() { return READER_EXPECTED_INT; }
    /** readerInvalidInt(text) */
    public DynamicCommandExceptionType readerInvalidInt() { return READER_INVALID_INT; }
    /** readerExpectedFloat */
    public SimpleCommandExceptionType readerExpectedFloat() { return READER_EXPECTED_FLOAT; }
    /** readerInvalidFloat(text) */
    public DynamicCommandExceptionType readerInvalidFloat() { return READER_INVALID_FLOAT; }
    /** readerExpectedDouble */
    public SimpleCommandExceptionType readerExpectedDouble() { return READER_EXPECTED_DOUBLE; }
    /** readerInvalidDouble(text) */
    public DynamicCommandExceptionType readerInvalidDouble() { return READER_INVALID_DOUBLE; }
    /** dispatcherUnknownCommand */
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return UNKNOWN_COMMAND; }
    /** dispatcherUnknownArgument */
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return UNKNOWN_ARGUMENT; }
    /** dispatcherExpectedArgumentSeparator */
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return EXPECTED_SEPARATOR; }
}
