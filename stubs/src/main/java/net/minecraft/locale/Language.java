// Stand-in for net.minecraft.locale.Language: the loaded translation table (lang/en_us.json) keys resolve through.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * Starts empty, so each key resolves to itself until inject is called; the game's default
     * instance holds the bundled en_us text.
     */
    private static Language instance = new Language(new HashMap<>());

    private final Map<String, String> table;

    public Language(Map<String, String> table) {
        this.table = table;
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** Reads one lang JSON file (flat key to text object) into the map. */
    public static void loadFromJson(InputStream stream, Map<String, String> into) {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                // Text is kept as written, where the game also rewrites unsupported format
                // specifiers.
                into.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
