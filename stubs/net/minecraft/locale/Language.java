// Stand-in for Minecraft's Language: the en_us translations, read once from the mod's own
// assets/shooting_star_addition/lang/en_us.json on the class path; a key missing there reads as itself.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final String FILE = "assets/shooting_star_addition/lang/en_us.json";
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(FILE)) {
            // With no such file the table stays empty and every key reads as itself; Minecraft's
            // server language also holds the vanilla translations.
            if (in == null) return;
            JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getInstance */
    public static synchronized Language m_128107_() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** getOrDefault: the translation, or the key itself */
    public String m_6834_(String key) { return table.getOrDefault(key, key); }

    /** has */
    public boolean m_6722_(String key) { return table.containsKey(key); }
}
