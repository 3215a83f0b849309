// Stand-in for Minecraft's Language: English only, read from assets/<mod id>/lang/en_us.json of every fabric.mod.json on
// the class path; text keeps its logical order.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static final Language INSTANCE = new Language();
    private Map<String, String> storage;

    public static Language getInstance() {
        return INSTANCE;
    }

    /** The text of the key, or the key itself when no language file names it. */
    public synchronized String getOrDefault(String key) {
        // Loaded on the first lookup and never again in this stub; the game builds a new Language
        // on each resource reload.
        if (storage == null) {
            storage = load();
        }
        return storage.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> storage = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                String id;
                try (InputStream in = mod.openStream()) {
                    id = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
                }
                try (InputStream in = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                    if (in != null) {
                        JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        lang.entrySet().forEach(entry -> storage.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return storage;
    }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return FormattedCharSequence.forward(text.getString(), Style.EMPTY);
    }
}
