// Stand-in for Minecraft's MutableComponent: a component that takes siblings and styles. A translation is
// formatted as Minecraft's TranslatableContents does: %s takes the next argument, %2$s the second, %% is a
// percent sign; a key with no translation shows as the key, e.g. "death.attack.onFire".
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(format) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats only pile up here; in Minecraft a second colour replaces the first and RESET
        // clears the style.
        style.add(format);
        return this;
    }

    /** withStyle(formats...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style.add(f);
        return this;
    }

    /** The styles given with withStyle, e.g. [RED] (read by ServerPlayer's chat line) */
    public Set<ChatFormatting> styles() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String translate() {
        if (!Language.m_128107_().m_6722_(key)) return key;
        String pattern = Language.m_128107_().m_6834_(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0, at = 0;
        while (m.find()) {
            out.append(pattern, at, m.start());
            at = m.end();
            if ("%".equals(m.group(2))) { out.append('%'); continue; }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Another conversion, or an argument that isn't there, shows the untouched translation, as in Minecraft.
            if (!"s".equals(m.group(2)) || i < 0 || i >= args.length) return pattern;
            out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
        }
        return out.append(pattern.substring(at)).toString();
    }
}
