package com.mojang.brigadier;

/** Stand-in for Brigadier's Message: text a command error carries (Minecraft's Component is one). */
public interface Message {
    /** getString: the plain text */
    String getString();
}
