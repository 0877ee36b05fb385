package com.mojang.brigadier.context;

/** Stand-in for Brigadier's StringRange: a [start, end) span of the command text. */
public record StringRange(int getStart, int getEnd) {
    /** at: an empty range at a position */
    public static StringRange at(int pos) { return new StringRange(pos, pos); }

    /** encompassing: the smallest range holding both */
    public static StringRange encompassing(StringRange a, StringRange b) {
        return new StringRange(Math.min(a.getStart, b.getStart), Math.max(a.getEnd, b.getEnd));
    }

    /** isEmpty */
    public boolean isEmpty() { return getStart == getEnd; }
}
