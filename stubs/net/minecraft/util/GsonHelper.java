// Stand-in for Minecraft's GsonHelper: only the members this library calls, reading with Gson.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static JsonObject parse(Reader reader) {
        // JsonParser.parseReader reads leniently, so comments and unquoted names pass here, unlike
        // Minecraft's parse, which reads strictly.
        return convertToJsonObject(JsonParser.parseReader(reader), "the file");
    }

    public static JsonObject convertToJsonObject(JsonElement element, String name) {
        if (!element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + element);
        }
        return element.getAsJsonObject();
    }

    public static JsonArray getAsJsonArray(JsonObject json, String name) {
        JsonElement element = require(json, name, "a JsonArray");
        if (!element.isJsonArray()) {
            throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + element);
        }
        return element.getAsJsonArray();
    }

    public static long getAsLong(JsonObject json, String name) {
        return number(require(json, name, "a Long"), name).longValue();
    }

    public static long getAsLong(JsonObject json, String name, long fallback) {
        return json.has(name) ? getAsLong(json, name) : fallback;
    }

    public static double getAsDouble(JsonObject json, String name) {
        return number(require(json, name, "a Double"), name).doubleValue();
    }

    public static double getAsDouble(JsonObject json, String name, double fallback) {
        return json.has(name) ? getAsDouble(json, name) : fallback;
    }

    private static JsonElement require(JsonObject json, String name, String expected) {
        if (!json.has(name)) {
            throw new JsonSyntaxException("Missing " + name + ", expected to find " + expected);
        }
        return json.get(name);
    }

    private static Number number(JsonElement element, String name) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + name + " to be a number, was " + element);
        }
        return element.getAsNumber();
    }
}
