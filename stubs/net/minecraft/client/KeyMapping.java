package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's KeyMapping: a named key binding in a category, with its count of unread clicks. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final String category;
    /** key */
    protected InputConstants.Key f_90816_;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.category = category;
        this.f_90816_ = type.m_84895_(code);
        ALL.add(this);
    }

    /** consumeClick: true once per press not yet consumed */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** getTranslatedKeyMessage: the bound key's name, e.g. "O", or "Not bound" */
    public Component m_90863_() { return f_90816_.m_84875_(); }

    /** click(key): every mapping bound to that key counts a press */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping k : ALL) if (k.f_90816_ == key) k.clicks++;
    }
}
