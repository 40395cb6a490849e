package com.taobao.ugcvision.liteeffect.script.ae.parser;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Reads nested objects of a template's JSON, and numbers and points where a reader stands.
 */
public class JsonUtils {

    /**
     * Follows the keys from root, one object level each.
     *
     * @return the object at the end of the path, or null when root is null or a level is missing
     */
    public static JSONObject getObject(JSONObject root, String... keys) {
        JSONObject current = root;
        for (String key : keys) {
            if (current == null) {
                return null;
            }
            current = current.getJSONObject(key);
        }
        return current;
    }

    /**
     * The text at the end of the key path, or the default when a level or the value is missing.
     */
    public static String getString(JSONObject root, String defaultValue, String... keys) {
        if (keys.length == 0) {
            return defaultValue;
        }
        String[] path = java.util.Arrays.copyOf(keys, keys.length - 1);
        JSONObject parent = getObject(root, path);
        String value = parent == null ? null : parent.getString(keys[keys.length - 1]);
        return value == null ? defaultValue : value;
    }

    /**
     * A number, or the first number of an array (the rest is skipped).
     */
    static float valueFromObject(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case NUMBER:
                return (float) reader.nextDouble();
            case BEGIN_ARRAY:
                reader.beginArray();
                float value = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return value;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }

    /**
     * A point written as [x, y, ...] or {"x": .., "y": ..} (each a number or an array), times the
     * scale.
     */
    static PointF jsonToPoint(JsonReader reader, float scale) throws IOException {
        float x = 0;
        float y = 0;
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        } else {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "x":
                        x = valueFromObject(reader);
                        break;
                    case "y":
                        y = valueFromObject(reader);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        }
        return new PointF(x * scale, y * scale);
    }
}
