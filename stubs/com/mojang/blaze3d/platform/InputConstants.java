package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's InputConstants: keys by GLFW code and their names. */
public class InputConstants {
    /** special keys by name; printable keys (GLFW 32..96) are named by their character */
    private static final Map<String, Integer> NAMED = Map.of("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE,
            "ENTER", GLFW.GLFW_KEY_ENTER, "ESCAPE", GLFW.GLFW_KEY_ESCAPE, "TAB", GLFW.GLFW_KEY_TAB,
            "SPACE", GLFW.GLFW_KEY_SPACE, "LEFT", GLFW.GLFW_KEY_LEFT, "RIGHT", GLFW.GLFW_KEY_RIGHT,
            "UP", GLFW.GLFW_KEY_UP, "DOWN", GLFW.GLFW_KEY_DOWN, "DELETE", GLFW.GLFW_KEY_DELETE);
    /** UNKNOWN: the key of an unbound mapping (code -1) */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_UNKNOWN);

    /**
     * Launcher: the GLFW code for a key name as typed in the console, e.g. "C" 67, "1" 49, "-" 45,
     * "BACKSPACE" 259; -1 when unknown.
     */
    public static int code(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        if (NAMED.containsKey(n)) return NAMED.get(n);
        return n.length() == 1 && n.charAt(0) > 32 && n.charAt(0) <= 96 ? n.charAt(0) : GLFW.GLFW_KEY_UNKNOWN;
    }

    /** The name shown for a GLFW code: its character, a special key's name, or "key <code>". */
    static String name(int code) {
        // Names are built from the code alone; the game asks GLFW for the key's name on the
        // current layout and otherwise uses a translated name.
        if (code > 32 && code <= 96) return String.valueOf((char) code);
        for (var e : NAMED.entrySet()) if (e.getValue() == code) return e.getKey();
        return code == GLFW.GLFW_KEY_UNKNOWN ? "Not bound" : "key " + code;
    }

    /** Input kinds; only the keyboard is stood in for. */
    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate(code): the one Key for this code */
        public Key m_84895_(int code) { return keys.computeIfAbsent(code, Key::new); }
    }

    /** One key: its kind and GLFW code. */
    public static final class Key {
        private final int value;

        Key(int value) { this.value = value; }

        /** getValue: the GLFW code */
        public int m_84873_() { return value; }
        /** getDisplayName, e.g. "C" or "BACKSPACE" */
        public Component m_84875_() { return Component.m_237113_(name(value)); }
    }
}
