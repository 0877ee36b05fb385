package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Function;

/** Stand-in for Brigadier's StringReader: a cursor over the command text with the readers its arguments use. */
public class StringReader {
    /**
     * Only the readers below exist in this stub, while Brigadier's StringReader also has
     * skipWhitespace, readLong, readBoolean and quoted-string reading, among others.
     */
    private static final BuiltInExceptions BUILT_IN = CommandSyntaxException.BUILT_IN_EXCEPTIONS;
    private final String string;
    private int cursor;

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public StringReader(String string) {
        this.string = string;
    }

    /** getString: the whole text */
    public String getString() { return string; }
    /** getCursor */
    public int getCursor() { return cursor; }
    /** setCursor */
    public void setCursor(int cursor) { this.cursor = cursor; }
    /** canRead(length): that many characters are left */
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    /** canRead: a character is left */
    public boolean canRead() { return canRead(1); }
    /** peek: the character at the cursor */
    public char peek() { return string.charAt(cursor); }
    /** skip: moves one character on */
    public void skip() { cursor++; }

    /** isAllowedNumber: digits, '.' and '-' make up a number */
    public static boolean isAllowedNumber(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    /** isAllowedInUnquotedString: letters, digits and _ - . + make up a word */
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** readInt: e.g. "-12"; "Expected integer" / "Invalid integer '1.5'" */
    public int readInt() throws CommandSyntaxException {
        return readNumber(Integer::parseInt, BUILT_IN.readerExpectedInt(), BUILT_IN.readerInvalidInt());
    }

    /** readFloat: e.g. "0.5"; "Expected float" / "Invalid float '1..2'" */
    public float readFloat() throws CommandSyntaxException {
        return readNumber(Float::parseFloat, BUILT_IN.readerExpectedFloat(), BUILT_IN.readerInvalidFloat());
    }

    /** readDouble: e.g. "-3.25"; "Expected double" / "Invalid double '--1'" */
    public double readDouble() throws CommandSyntaxException {
        return readNumber(Double::parseDouble, BUILT_IN.readerExpectedDouble(), BUILT_IN.readerInvalidDouble());
    }

    /** The number at the cursor: {@code expected} when there is none, {@code invalid} (cursor back at its start) when it won't parse. */
    private <N> N readNumber(Function<String, N> parse, SimpleCommandExceptionType expected, DynamicCommandExceptionType invalid)
            throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw expected.createWithContext(this);
        }
        try {
            return parse.apply(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw invalid.createWithContext(this, number);
        }
    }

    /** readUnquotedString: the word at the cursor (may be empty) */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }
}
