package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandExceptionType: a kind of command error. */
public interface CommandExceptionType {
}
