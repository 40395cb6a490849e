// Stand-in for fastjson's com.alibaba.fastjson.JSON: parses and writes JSON by handing on to gson;
// @JSONField names are honoured, objects and arrays come back as JSONObject / JSONArray, numbers as
// Integer / Long / BigInteger / BigDecimal, dates are written as milliseconds.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(f -> {
                JSONField a = f.getAnnotation(JSONField.class);
                return a != null && !a.name().isEmpty() ? a.name() : f.getName();
            })
            .disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .registerTypeAdapterFactory(new TreeFactory())
            .registerTypeHierarchyAdapter(Date.class, new DateAdapter().nullSafe())
            .create();

    private static final Gson PRETTY = GSON.newBuilder().setPrettyPrinting().create();

    // ---- parsing ----

    public static Object parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return fromTree(JsonParser.parseString(text));
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static JSONObject parseObject(String text, Feature... features) {
        return parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType());
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return (T) GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        return bytes == null ? null : parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8), type);
    }

    public static JSONArray parseArray(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return parseObject(text, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    // ---- writing ----

    public static String toJSONString(Object object) {
        return GSON.toJson(toTree(object));
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return prettyFormat ? PRETTY.toJson(toTree(object)) : toJSONString(object);
    }

    /** The object as JSONObject / JSONArray / plain value, as its JSON text would parse. */
    public static Object toJSON(Object object) {
        if (object == null || object instanceof JSON) {
            return object;
        }
        return fromTree(toTree(object));
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return castTo(this, clazz);
    }

    // ---- the conversions that the stand-in rests on ----

    @SuppressWarnings("unchecked")
    static <T> T castTo(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof Class && ((Class<?>) type).isInstance(value)) {
            return (T) value;
        }
        try {
            if (value instanceof String && type != String.class && type != Object.class) {
                String s = (String) value;
                if (s.isEmpty() || "null".equals(s)) {
                    return null;
                }
                JsonElement el = looksLikeJson(s) ? JsonParser.parseString(s) : new JsonPrimitive(s);
                return (T) GSON.fromJson(el, type);
            }
            return (T) GSON.fromJson(toTree(value), type);
        } catch (RuntimeException e) {
            throw new JSONException("can not cast to " + type + ", value : " + value, e);
        }
    }

    private static boolean looksLikeJson(String s) {
        String t = s.trim();
        return t.startsWith("{") || t.startsWith("[");
    }

    static JsonElement toTree(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        if (o instanceof Map) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                obj.add(String.valueOf(e.getKey()), toTree(e.getValue()));
            }
            return obj;
        }
        if (o instanceof Collection) {
            JsonArray arr = new JsonArray();
            for (Object x : (Collection<?>) o) {
                arr.add(toTree(x));
            }
            return arr;
        }
        if (o instanceof Object[]) {
            JsonArray arr = new JsonArray();
            for (Object x : (Object[]) o) {
                arr.add(toTree(x));
            }
            return arr;
        }
        return GSON.toJsonTree(o);
    }

    static Object fromTree(JsonElement el) {
        if (el == null || el.isJsonNull()) {
            return null;
        }
        if (el.isJsonObject()) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                obj.put(e.getKey(), fromTree(e.getValue()));
            }
            return obj;
        }
        if (el.isJsonArray()) {
            JSONArray arr = new JSONArray();
            for (JsonElement x : el.getAsJsonArray()) {
                arr.add(fromTree(x));
            }
            return arr;
        }
        JsonPrimitive p = el.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        String n = p.getAsString();
        if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
            BigInteger big = new BigInteger(n);
            if (big.bitLength() < 32) {
                return big.intValue();
            }
            if (big.bitLength() < 64) {
                return big.longValue();
            }
            return big;
        }
        return new BigDecimal(n);
    }

    /** Maps and lists of plain values read as JSONObject / JSONArray (fastjson's own containers). */
    private static final class TreeFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            Class<? super T> raw = token.getRawType();
            boolean map = Map.class.isAssignableFrom(raw);
            boolean list = List.class.isAssignableFrom(raw);
            if (!(map || list) || !plainValues(token.getType(), map)) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, token);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    Streams.write(toTree(value), out);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    Object tree = fromTree(Streams.parse(in));
                    if (raw.isInstance(tree)) {
                        return (T) tree;
                    }
                    // another concrete container (HashMap, ArrayList, ...): fill one of that kind
                    T target = delegate.fromJsonTree(map ? new JsonObject() : new JsonArray());
                    if (map) {
                        ((Map) target).putAll((Map) tree);
                    } else {
                        ((List) target).addAll((List) tree);
                    }
                    return target;
                }
            };
        }

        private static boolean plainValues(Type type, boolean map) {
            if (!(type instanceof ParameterizedType)) {
                return true;
            }
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (map) {
                return (args[0] == String.class || args[0] == Object.class) && args[1] == Object.class;
            }
            return args[0] == Object.class;
        }
    }

    private static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(value.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            String s = in.nextString();
            try {
                return new Date(Long.parseLong(s));
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to Date, value : " + s, e);
            }
        }
    }
}
