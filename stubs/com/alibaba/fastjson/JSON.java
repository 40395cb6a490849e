// Stand-in for fastjson's com.alibaba.fastjson.JSON: parses and writes JSON by handing on to gson;
// @JSONField names are honoured, objects and arrays come back as JSONObject / JSONArray, numbers as
// Integer / Long / BigInteger / BigDecimal, dates are written as milliseconds.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.parser.deserializer.ParseProcess;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    /**
     * Holds only UseBigDecimal in this stub, while fastjson's default parser mask also sets other
     * features, such as AllowSingleQuotes and AllowUnQuotedFieldNames.
     */
    public static final int DEFAULT_PARSER_FEATURE = Feature.UseBigDecimal.mask;

    static final Gson GSON = build(null);

    /** The gson that reads and writes as fastjson would, with the deserializers of config (may be null). */
    static Gson build(ParserConfig config) {
        GsonBuilder b = new GsonBuilder()
                .setFieldNamingStrategy(JSON::nameOf)
                .addSerializationExclusionStrategy(new Skip(true))
                .addDeserializationExclusionStrategy(new Skip(false))
                .disableHtmlEscaping()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .registerTypeAdapterFactory(new TreeFactory())
                .registerTypeHierarchyAdapter(Date.class, new DateAdapter().nullSafe())
                .registerTypeAdapterFactory(new TypeFactory())
                .registerTypeAdapterFactory(new StringFactory());
        if (config != null) {
            b.registerTypeAdapterFactory(new ConfigFactory(config));
        }
        b.registerTypeAdapterFactory(new BindingFactory()); // registered last: asked first
        return b.create();
    }

    private static final Gson PRETTY = GSON.newBuilder().setPrettyPrinting().create();

    // ---- parsing ----

    public static Object parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return fromTree(tree(text));
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static Object parse(String text, int features) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Only the UseBigDecimal bit of features is read here. Fastjson's parser acts on every
        // feature set in the mask.
        return fromTree(tree(text), (features & Feature.UseBigDecimal.mask) != 0);
    }

    /** The tree of text; malformed text throws JSONException, as fastjson's parser does. */
    private static JsonElement tree(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static Object parse(String text, Feature... features) {
        int mask = DEFAULT_PARSER_FEATURE;
        for (Feature f : features) {
            mask |= f.mask;
        }
        return parse(text, mask);
    }

    public static Object parse(byte[] input, Feature... features) {
        return input == null ? null : parse(new String(input, java.nio.charset.StandardCharsets.UTF_8), features);
    }

    public static JSONObject parseObject(String text, Feature... features) {
        // The features are ignored in this stub, unlike fastjson, which hands them to its parser.
        return parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        // The features are ignored here, where fastjson would apply them while parsing.
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Type type, Feature... features) {
        return parseObject(text, type);
    }

    public static <T> T parseObject(String text, Class<T> clazz, ParseProcess process, Feature... features) {
        // The ParseProcess is ignored in this stub. Fastjson calls it during parsing, for example
        // an ExtraProcessor for fields the class does not have.
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Type type, ParseProcess process, Feature... features) {
        return parseObject(text, type);
    }

    public static <T> T parseObject(String text, Type type, ParserConfig config, ParseProcess process,
                                    int featureValues, Feature... features) {
        // Both process and its effect are dropped, and so are featureValues and features further
        // down, unlike fastjson, which applies all of them.
        return parseObject(text, type, config, featureValues, features);
    }

    public static <T> T parseObject(char[] input, int length, Type type, Feature... features) {
        if (input == null || length <= 0) {
            return null;
        }
        return parseObject(new String(input, 0, length), type);
    }

    public static <T> T parseObject(String text, Type type, int featureValues, Feature... features) {
        // featureValues and features are ignored in this stub. Fastjson parses with them.
        return parseObject(text, type);
    }

    public static <T> T parseObject(String text, Type type, ParserConfig config, int featureValues, Feature... features) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return parseTree(JsonParser.parseString(text), type, config);
        } catch (JSONException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** A parsed JSON value read as type, with the deserializers of config (null: none). */
    @SuppressWarnings("unchecked")
    public static <T> T parseTree(JsonElement value, Type type, ParserConfig config) {
        Gson gson = config == null ? GSON : build(config);
        return (T) gson.fromJson(value, type);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return castTo(json, clazz);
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

    /**
     * The features are ignored here, as in the other byte and char overloads, where fastjson would
     * apply them.
     */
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

    public static List<Object> parseArray(String text, Type[] types) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        if (array.size() != types.length) {
            throw new JSONException("syntax error, expect " + types.length + " items, but " + array.size());
        }
        List<Object> out = new ArrayList<>(types.length);
        for (int i = 0; i < types.length; i++) {
            out.add(castTo(array.get(i), types[i]));
        }
        return out;
    }

    // ---- writing ----

    public static String toJSONStringWithDateFormat(Object object, String dateFormat, SerializerFeature... features) {
        Gson dated = GSON.newBuilder().registerTypeHierarchyAdapter(Date.class, new TypeAdapter<Date>() {
            @Override
            public void write(JsonWriter out, Date value) throws IOException {
                out.value(new java.text.SimpleDateFormat(dateFormat).format(value));
            }

            @Override
            public Date read(JsonReader in) {
                throw new UnsupportedOperationException();
            }
        }.nullSafe()).create();
        // The features are ignored. Only dateFormat changes the output, whereas fastjson also
        // applies the serializer features.
        return dated.toJson(toTree(object, dated));
    }

    public static String toJSONString(Object object, SerializeFilter filter, SerializerFeature... features) {
        // The filter and features are ignored in this stub. Fastjson applies the filter, for
        // example a PropertyFilter or NameFilter, and features such as WriteMapNullValue to the
        // output.
        return toJSONString(object);
    }

    public static String toJSONString(Object object, SerializeFilter[] filters, SerializerFeature... features) {
        // Every filter in filters is ignored here, unlike fastjson, which runs each one while
        // writing.
        return toJSONString(object);
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializerFeature... features) {
        // The config and features are ignored, so serializers registered in a SerializeConfig are
        // never used here, unlike in fastjson.
        return toJSONString(object);
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializeFilter filter,
                                      SerializerFeature... features) {
        return toJSONString(object);
    }

    public static String toJSONString(Object object, SerializeConfig config, SerializeFilter[] filters,
                                      SerializerFeature... features) {
        return toJSONString(object);
    }

    public static String toJSONStringZ(Object object, SerializeConfig mapping, SerializerFeature... features) {
        // The mapping and features are ignored in this stub. Fastjson writes with both.
        return toJSONString(object);
    }

    public static byte[] toJSONBytes(Object object, SerializerFeature... features) {
        // The features are ignored here, unlike fastjson, which applies them to the bytes it
        // writes.
        return toJSONString(object).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public static byte[] toJSONBytes(Object object, SerializeConfig config, SerializerFeature... features) {
        return toJSONBytes(object);
    }

    public static Object toJSON(Object object, ParserConfig config) {
        return toJSON(object);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(toTree(object));
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        // The features are ignored, so options such as PrettyFormat or WriteMapNullValue change
        // nothing in this stub, unlike in fastjson.
        return toJSONString(object);
    }

    public static void writeJSONStringTo(Object object, Writer writer, SerializerFeature... features) {
        try {
            // The features are ignored here, where fastjson would apply them to the text it
            // writes.
            writer.write(toJSONString(object));
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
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
        return toTree(o, GSON);
    }

    static JsonElement toTree(Object o, Gson gson) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        if (o instanceof Map) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                obj.add(String.valueOf(e.getKey()), toTree(e.getValue(), gson));
            }
            return obj;
        }
        if (o instanceof Collection) {
            JsonArray arr = new JsonArray();
            for (Object x : (Collection<?>) o) {
                arr.add(toTree(x, gson));
            }
            return arr;
        }
        if (o instanceof Object[]) {
            JsonArray arr = new JsonArray();
            for (Object x : (Object[]) o) {
                arr.add(toTree(x, gson));
            }
            return arr;
        }
        if (o instanceof Throwable) {
            // an exception is written as fastjson writes it: its type and message
            JsonObject obj = new JsonObject();
            obj.addProperty("@type", o.getClass().getName());
            obj.addProperty("message", ((Throwable) o).getMessage());
            return obj;
        }
        return gson.toJsonTree(o);
    }

    static Object fromTree(JsonElement el) {
        return fromTree(el, true);
    }

    /** bigDecimal false: decimals as Double (parse without Feature.UseBigDecimal). */
    static Object fromTree(JsonElement el, boolean bigDecimal) {
        if (el == null || el.isJsonNull()) {
            return null;
        }
        if (el.isJsonObject()) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                obj.put(e.getKey(), fromTree(e.getValue(), bigDecimal));
            }
            return obj;
        }
        if (el.isJsonArray()) {
            JSONArray arr = new JSONArray();
            for (JsonElement x : el.getAsJsonArray()) {
                arr.add(fromTree(x, bigDecimal));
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
        return bigDecimal ? new BigDecimal(n) : (Object) Double.valueOf(n);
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
            // Only a number of milliseconds is read as a Date in this stub. Fastjson also accepts
            // date strings such as ISO-8601 text, which throw JSONException here.
            String s = in.nextString();
            try {
                return new Date(Long.parseLong(s));
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to Date, value : " + s, e);
            }
        }
    }

    // ---- @JSONField on a field, or on its getter / setter (fastjson reads properties) ----

    private static JSONField fieldAnnotation(Field f, boolean getter) {
        JSONField a = f.getAnnotation(JSONField.class);
        if (a != null) {
            return a;
        }
        String n = f.getName();
        String cap = n.isEmpty() ? n : Character.toUpperCase(n.charAt(0)) + n.substring(1);
        for (Method m : f.getDeclaringClass().getDeclaredMethods()) {
            String mn = m.getName();
            boolean match = getter
                    ? m.getParameterCount() == 0 && (mn.equals("get" + cap) || mn.equals("is" + cap))
                    : m.getParameterCount() == 1 && mn.equals("set" + cap);
            if (match && m.getAnnotation(JSONField.class) != null) {
                return m.getAnnotation(JSONField.class);
            }
        }
        return null;
    }

    static String nameOf(Field f) {
        JSONField a = fieldAnnotation(f, true);
        if (a == null || a.name().isEmpty()) {
            a = fieldAnnotation(f, false);
        }
        return a != null && !a.name().isEmpty() ? a.name() : f.getName();
    }

    /** The classes gson is binding now, innermost first, so that Skip knows which class a field is bound for. */
    private static final ThreadLocal<java.util.ArrayDeque<Class<?>>> BINDING =
            ThreadLocal.withInitial(java.util.ArrayDeque::new);

    private static final class BindingFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            BINDING.get().push(token.getRawType());
            try {
                return gson.getDelegateAdapter(this, token);
            } finally {
                BINDING.get().pop();
            }
        }
    }

    private static final class Skip implements ExclusionStrategy {
        private final boolean writing;

        Skip(boolean writing) {
            this.writing = writing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes attrs) {
            Field f;
            try {
                f = attrs.getDeclaringClass().getDeclaredField(attrs.getName());
            } catch (NoSuchFieldException e) {
                return false;
            }
            if (hidden(BINDING.get().peek(), f)) {
                return true;
            }
            JSONField a = fieldAnnotation(f, writing);
            return a != null && !(writing ? a.serialize() : a.deserialize());
        }

        /** Whether bound (or a class between it and f's class) declares a field of f's name: fastjson takes that one. */
        private static boolean hidden(Class<?> bound, Field f) {
            if (bound == null || !f.getDeclaringClass().isAssignableFrom(bound)) {
                return false;
            }
            for (Class<?> c = bound; c != f.getDeclaringClass(); c = c.getSuperclass()) {
                try {
                    if (!Modifier.isStatic(c.getDeclaredField(f.getName()).getModifiers())) {
                        return true;
                    }
                } catch (NoSuchFieldException ignored) {
                }
            }
            return false;
        }

        /** A listener held by a weak or soft reference is no data: JSON text never fills it. */
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return java.lang.ref.Reference.class.isAssignableFrom(clazz);
        }
    }

    // ---- ParserConfig deserializers ----

    private static final class ConfigFactory implements TypeAdapterFactory {
        private final ParserConfig config;

        ConfigFactory(ParserConfig config) {
            this.config = config;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            ObjectDeserializer d = config.getDeserializer(token.getType());
            if (d == null) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, token);
            Type type = token.getType();
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement el = Streams.parse(in);
                    return (T) d.deserialze(new DefaultJSONParser(el, config), type, null);
                }
            };
        }
    }

    // ---- @JSONType (type names, subclasses, WriteClassName) and @JSONCreator ----

    private static String typeNameOf(Class<?> c) {
        JSONType t = c.getAnnotation(JSONType.class);
        return t != null && !t.typeName().isEmpty() ? t.typeName() : c.getName();
    }

    private static String typeKeyOf(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            JSONType t = k.getAnnotation(JSONType.class);
            if (t != null && !t.typeKey().isEmpty()) {
                return t.typeKey();
            }
        }
        return "@type";
    }

    private static Class<?> subclassNamed(Class<?> c, String name, Set<Class<?>> seen) {
        JSONType t = c.getAnnotation(JSONType.class);
        if (t == null || !seen.add(c)) {
            return null;
        }
        for (Class<?> s : t.seeAlso()) {
            if (name.equals(typeNameOf(s))) {
                return s;
            }
            Class<?> deeper = subclassNamed(s, name, seen);
            if (deeper != null) {
                return deeper;
            }
        }
        return null;
    }

    /** A class of the app's own with a public setter: fastjson sets its properties through the setters. */
    private static boolean hasSetter(Class<?> c) {
        String n = c.getName();
        if (c.isInterface() || c.isArray() || c.isPrimitive() || c.isEnum() || n.startsWith("java")
                || n.startsWith("android") || n.startsWith("com.google.gson") || n.startsWith("com.alibaba.fastjson")) {
            return false;
        }
        for (Method m : c.getMethods()) {
            if (isSetter(m) && !m.getDeclaringClass().getName().startsWith("java")
                    && !m.getDeclaringClass().getName().startsWith("android")) {
                return true;
            }
        }
        return false;
    }

    /** An instance method named set... that takes one value. */
    private static boolean isSetter(Method m) {
        return m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1
                && !Modifier.isStatic(m.getModifiers());
    }

    private static Constructor<?> creatorOf(Class<?> c) {
        for (Constructor<?> k : c.getDeclaredConstructors()) {
            if (k.getAnnotation(JSONCreator.class) != null) {
                return k;
            }
        }
        return null;
    }

    private static final class TypeFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            Class<? super T> raw = token.getRawType();
            JSONType jt = raw.getAnnotation(JSONType.class);
            Constructor<?> creator = creatorOf(raw);
            boolean settersOnly = jt == null && creator == null;
            if (settersOnly && !hasSetter(raw)) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, token);
            boolean writeName = jt != null
                    && java.util.Arrays.asList(jt.serialzeFeatures()).contains(SerializerFeature.WriteClassName);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (settersOnly) {
                        delegate.write(out, value);
                        return;
                    }
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    if (value.getClass() != raw) {
                        ((TypeAdapter<Object>) gson.getAdapter(value.getClass())).write(out, value);
                        return;
                    }
                    JsonElement tree = properties(gson, value);
                    if (writeName && tree.isJsonObject()) {
                        JsonObject named = new JsonObject();
                        named.addProperty(typeKeyOf(raw), typeNameOf(raw));
                        for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                            named.add(e.getKey(), e.getValue());
                        }
                        tree = named;
                    }
                    Streams.write(tree, out);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement el = Streams.parse(in);
                    if (el.isJsonNull()) {
                        return null;
                    }
                    if (el.isJsonObject() && jt != null && jt.seeAlso().length > 0) {
                        JsonElement name = el.getAsJsonObject().get(typeKeyOf(raw));
                        if (name != null && name.isJsonPrimitive()) {
                            Class<?> sub = subclassNamed(raw, name.getAsString(), new HashSet<>());
                            if (sub != null && sub != raw && raw.isAssignableFrom(sub)) {
                                return (T) gson.getAdapter(sub).fromJsonTree(el);
                            }
                        }
                    }
                    T read = creator != null && el.isJsonObject()
                            ? (T) create(gson, creator, el.getAsJsonObject(), delegate) : delegate.fromJsonTree(el);
                    if (read != null && el.isJsonObject()) {
                        setProperties(gson, read, el.getAsJsonObject());
                    }
                    return read;
                }
            };
        }

        /** Properties with a public setter are set through it, as fastjson does (after the fields are read). */
        private static void setProperties(Gson gson, Object instance, JsonObject obj) {
            for (Method m : instance.getClass().getMethods()) {
                if (!isSetter(m)) {
                    continue;
                }
                String n = m.getName();
                JSONField a = m.getAnnotation(JSONField.class);
                String name = a != null && !a.name().isEmpty() ? a.name()
                        : Character.toLowerCase(n.charAt(3)) + n.substring(4);
                JsonElement v = obj.get(name);
                if (v == null || v.isJsonNull()) {
                    continue;
                }
                try {
                    m.invoke(instance, (Object) gson.fromJson(v, m.getGenericParameterTypes()[0]));
                } catch (ReflectiveOperationException e) {
                    throw new JSONException("set property error, " + m, e);
                }
            }
        }

        /** The object's properties as fastjson writes them: public getters and fields, by name, nulls left out. */
        private static JsonElement properties(Gson gson, Object value) {
            Map<String, JsonElement> props = new java.util.TreeMap<>();
            Class<?> c = value.getClass();
            try {
                for (Method m : c.getMethods()) {
                    String n = m.getName();
                    if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                            || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
                        continue;
                    }
                    String prop;
                    if (n.startsWith("get") && n.length() > 3) {
                        prop = n.substring(3);
                    } else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) {
                        prop = n.substring(2);
                    } else {
                        continue;
                    }
                    prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
                    JSONField a = m.getAnnotation(JSONField.class);
                    if (a == null) {
                        Field f = fieldNamed(c, prop);
                        a = f == null ? null : f.getAnnotation(JSONField.class);
                    }
                    if (a != null && !a.serialize()) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object v = m.invoke(value);
                    if (v != null) {
                        props.put(a != null && !a.name().isEmpty() ? a.name() : prop, toTree(v, gson));
                    }
                }
                for (Field f : c.getFields()) {
                    int mod = f.getModifiers();
                    JSONField a = f.getAnnotation(JSONField.class);
                    String name = a != null && !a.name().isEmpty() ? a.name() : f.getName();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || props.containsKey(name)
                            || (a != null && !a.serialize())) {
                        continue;
                    }
                    Object v = f.get(value);
                    if (v != null) {
                        props.put(name, toTree(v, gson));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new JSONException("write javaBean error, class " + c.getName(), e);
            }
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, JsonElement> e : props.entrySet()) {
                obj.add(e.getKey(), e.getValue());
            }
            return obj;
        }

        private static Field fieldNamed(Class<?> c, String name) {
            for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                try {
                    return k.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // look further up
                }
            }
            return null;
        }

        /** Calls the @JSONCreator constructor with the named values, then sets the other properties present. */
        private static Object create(Gson gson, Constructor<?> creator, JsonObject obj, TypeAdapter<?> delegate) {
            Type[] types = creator.getGenericParameterTypes();
            Class<?>[] classes = creator.getParameterTypes();
            Annotation[][] annotations = creator.getParameterAnnotations();
            Object[] args = new Object[types.length];
            Set<String> used = new HashSet<>();
            for (int i = 0; i < types.length; i++) {
                String name = null;
                for (Annotation a : annotations[i]) {
                    if (a instanceof JSONField) {
                        name = ((JSONField) a).name();
                    }
                }
                JsonElement v = name == null ? null : obj.get(name);
                used.add(name);
                args[i] = v == null || v.isJsonNull() ? defaultValue(classes[i]) : gson.fromJson(v, types[i]);
            }
            try {
                creator.setAccessible(true);
                Object instance = creator.newInstance(args);
                JsonObject rest = new JsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    if (!used.contains(e.getKey())) {
                        rest.add(e.getKey(), e.getValue());
                    }
                }
                Object read = delegate.fromJsonTree(rest);
                for (Class<?> c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || !rest.has(nameOf(f))) {
                            continue;
                        }
                        f.setAccessible(true);
                        f.set(instance, f.get(read));
                    }
                }
                return instance;
            } catch (ReflectiveOperationException e) {
                throw new JSONException("create instance error, " + creator, e);
            }
        }

        private static Object defaultValue(Class<?> c) {
            if (!c.isPrimitive()) {
                return null;
            }
            if (c == boolean.class) {
                return false;
            }
            if (c == char.class) {
                return '\0';
            }
            return gsonZero(c);
        }

        private static Object gsonZero(Class<?> c) {
            if (c == long.class) return 0L;
            if (c == float.class) return 0f;
            if (c == double.class) return 0d;
            if (c == short.class) return (short) 0;
            if (c == byte.class) return (byte) 0;
            return 0;
        }
    }

    /** A JSON object or array read into a String field gives its JSON text, as fastjson does. */
    private static final class StringFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
            if (token.getRawType() != String.class) {
                return null;
            }
            TypeAdapter<String> delegate = (TypeAdapter<String>) gson.getDelegateAdapter(this, token);
            return (TypeAdapter<T>) new TypeAdapter<String>() {
                @Override
                public void write(JsonWriter out, String value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public String read(JsonReader in) throws IOException {
                    com.google.gson.stream.JsonToken t = in.peek();
                    if (t == com.google.gson.stream.JsonToken.BEGIN_OBJECT || t == com.google.gson.stream.JsonToken.BEGIN_ARRAY) {
                        return Streams.parse(in).toString();
                    }
                    return delegate.read(in);
                }
            };
        }
    }
}
