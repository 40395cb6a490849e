/*
 * Wraps the static parse, serialize and convert entry points of fastjson's JSON class so that each
 * call reports its outcome to the StabilityManager singleton under the fixed name "XJSON" instead
 * of letting an Exception reach the caller. Each wrapper forwards its arguments unchanged to the
 * fastjson method of the same name and calls commitSuccess once a result comes back. On any
 * Exception it calls commitFailed with the exception's text and returns null, or just returns in
 * the void writer method. The class keeps no state of its own, so outcomes from every overload are
 * reported under one name through whatever StabilityManager holds. Errors such as OutOfMemoryError
 * or StackOverflowError are not Exceptions, so they still propagate.
 */
package com.taobao.taolive.sdk.stability;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ParseProcess;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The methods are static and final, so a subclass cannot hide them with its own static methods of
 * the same signature.
 */
public class XJSON {
    /**
     * Passes fastjson's DEFAULT_PARSER_FEATURE mask explicitly. The result type depends on the
     * text: "{\"a\":1}" yields a JSONObject and "[1]" a JSONArray, so callers must check with
     * instanceof.
     */
    public static final Object parse(String text) {
        try {
            Object result = com.alibaba.fastjson.JSON.parse(text,
                    com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE);
            // commitSuccess runs inside the try after parsing, so if reporting itself throws, the
            // parsed result is dropped, the catch records a failure and null is returned.
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            // The same e.toString() text, the exception class name plus its message, fills both
            // detail arguments; no stack trace is passed on.
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            // Null marks a failure, but fastjson also returns null for null or empty text, so a
            // null result alone does not tell the caller which of the two happened.
            return null;
        }
    }

    /**
     * features is an int bit mask built by OR-ing Feature mask values, and it replaces the
     * defaults rather than adding to them; passing 0 turns every parser feature off.
     */
    public static final Object parse(String text, int features) {
        try {
            Object result = com.alibaba.fastjson.JSON.parse(text, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Byte input follows the same reporting path as the String overloads; a null result again
     * covers both failure and a null value.
     */
    public static final Object parse(byte[] input, Feature... features) {
        try {
            Object result = com.alibaba.fastjson.JSON.parse(input, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Unlike parse(String, int), the Feature varargs are OR-ed onto fastjson's default mask, so an
     * empty list behaves like parse(String).
     */
    public static final Object parse(String text, Feature... features) {
        try {
            Object result = com.alibaba.fastjson.JSON.parse(text, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Text whose top level is not an object, such as "[1,2]", can make fastjson throw while
     * producing the JSONObject; that is caught here, recorded, and turned into null.
     */
    public static final JSONObject parseObject(String text, Feature... features) {
        try {
            JSONObject result = com.alibaba.fastjson.JSON.parseObject(text, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * With no features given, fastjson applies its defaults.
     */
    public static final JSONObject parseObject(String text) {
        try {
            JSONObject result = com.alibaba.fastjson.JSON.parseObject(text);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * A TypeReference such as new TypeReference<List<Foo>>(){} keeps the element type that erasure
     * would otherwise lose. Input whose shape does not fit that type fails inside fastjson and
     * ends in the catch.
     */
    public static final <T> T parseObject(String text, TypeReference<T> type,
                                          Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(text, type, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * A null return assigned to a primitive, as in int n = XJSON.parseObject(s, Integer.class,
     * ...), throws NullPointerException at the caller during unboxing, outside this try.
     */
    public static final <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(text, clazz, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * process is handed to fastjson unchanged. Any Exception thrown by the caller's own process
     * callback during this call is caught and recorded exactly like a parser error.
     */
    public static final <T> T parseObject(String input, Class<T> clazz, ParseProcess process,
                                          Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, clazz, process, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Inside this method T is erased, so no cast happens here. A wrong T shows up as
     * ClassCastException at the caller's assignment, which this catch never sees.
     */
    public static final <T> T parseObject(String input, Type clazz, Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, clazz, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Combines a Type target with a ParseProcess. As in the Type overload above, type mismatches
     * surface in the caller, not in this catch.
     */
    public static final <T> T parseObject(String input, Type type, ParseProcess process,
                                          Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, type, process, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * featureValues is the starting bit mask and each Feature in features is OR-ed into it. For
     * example, passing 0 plus Feature.AllowComment enables only that one feature.
     */
    public static final <T> T parseObject(String input, Type clazz, int featureValues,
                                          Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, clazz, featureValues, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * config supplies the deserializers fastjson looks up for clazz in place of the global
     * ParserConfig; the caller keeps ownership of it.
     */
    public static final <T> T parseObject(String input, Type clazz, ParserConfig config,
                                          int featureValues, Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, clazz, config, featureValues, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * The most general String overload: it takes a target Type, config, process, base mask and
     * extra features together, and the other String parseObject overloads here take subsets of
     * these.
     */
    public static final <T> T parseObject(String input, Type clazz, ParserConfig config,
                                          ParseProcess process, int featureValues, Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, clazz, config, process, featureValues, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Byte-array counterpart of the Type overload, with the same erasure caveat and the same
     * null-on-failure rule.
     */
    public static final <T> T parseObject(byte[] input, Type clazz, Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, clazz, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Only the first length chars of input are meant to be parsed, so a reused buffer larger than
     * its content can be passed without trimming it first.
     */
    public static final <T> T parseObject(char[] input, int length, Type clazz,
                                          Feature... features) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, length, clazz, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Shortest typed overload: fastjson's default features apply, with the same unboxing caveat as
     * the Class overload with features.
     */
    public static final <T> T parseObject(String input, Class<T> clazz) {
        try {
            T result = com.alibaba.fastjson.JSON.parseObject(input, clazz);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Text whose top level is an object fails inside fastjson and yields null, while "[]" yields
     * an empty JSONArray, so the two outcomes stay distinguishable.
     */
    public static final JSONArray parseArray(String text) {
        try {
            JSONArray result = com.alibaba.fastjson.JSON.parseArray(text);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Every element is converted to clazz. One element that cannot be converted fails the whole
     * call, so the caller gets null rather than a partial list.
     */
    public static final <T> List<T> parseArray(String text, Class<T> clazz) {

        try {
            List<T> result = com.alibaba.fastjson.JSON.parseArray(text, clazz);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * types gives one target per array position. For example, {String.class, Integer.class} turns
     * ["a", 1] into a list holding a String and an Integer.
     */
    public static final List<Object> parseArray(String text, Type[] types) {
        try {
            List<Object> result = com.alibaba.fastjson.JSON.parseArray(text, types);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * A serialization failure, such as a getter that throws, ends in null. A caller concatenating
     * the result into a string would then see the text "null".
     */
    public static final String toJSONString(Object object) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * The features are passed straight to fastjson and control how this one call writes its
     * output.
     */
    public static final String toJSONString(Object object, SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * dateFormat is the pattern fastjson uses for date values in this call only.
     */
    public static final String toJSONStringWithDateFormat(Object object, String dateFormat,
                                                          SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONStringWithDateFormat(object, dateFormat, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Exceptions thrown from the caller's filter during serialization are caught and recorded here
     * like any other serialization failure.
     */
    public static final String toJSONString(Object object, SerializeFilter filter,
                                            SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object, filter, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }


    /**
     * The filters array is forwarded as given; this wrapper does not check it for null entries.
     */
    public static final String toJSONString(Object object, SerializeFilter[] filters,
                                            SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object, filters, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Returns null on failure rather than an empty array, so callers writing the bytes to a stream
     * must check for null first.
     */
    public static final byte[] toJSONBytes(Object object, SerializerFeature... features) {
        try {
            byte[] result = com.alibaba.fastjson.JSON.toJSONBytes(object, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * config supplies the serializers fastjson uses for this call in place of its global
     * SerializeConfig.
     */
    public static final String toJSONString(Object object, SerializeConfig config,
                                            SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object, config, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Combines a custom SerializeConfig with a single filter; reporting and the null result work
     * as in the other serializers.
     */
    public static final String toJSONString(Object object, SerializeConfig config,
                                            SerializeFilter filter, SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object, config, filter, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }


    /**
     * Most general toJSONString overload here: config, a filter array and features together.
     */
    public static final String toJSONString(Object object, SerializeConfig config,
                                            SerializeFilter[] filters, SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object, config, filters, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Forwards mapping and features to fastjson's toJSONStringZ and returns null if it throws.
     */
    public static final String toJSONStringZ(Object object, SerializeConfig mapping,
                                             SerializerFeature... features) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONStringZ(object, mapping, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Byte output with a custom SerializeConfig; as with the other toJSONBytes, failure gives null
     * rather than an empty array.
     */
    public static final byte[] toJSONBytes(Object object, SerializeConfig config,
                                           SerializerFeature... features) {
        try {
            byte[] result = com.alibaba.fastjson.JSON.toJSONBytes(object, config, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * When prettyFormat is true, the output is indented across several lines; when false, it
     * matches toJSONString(object).
     */
    public static final String toJSONString(Object object, boolean prettyFormat) {
        try {
            String result = com.alibaba.fastjson.JSON.toJSONString(object, prettyFormat);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }


    /**
     * With no return value, the recorded failure is the only trace of an error for the caller.
     * Nothing here flushes or closes writer, so it stays the caller's to manage.
     */
    public static final void writeJSONStringTo(Object object, Writer writer,
                                               SerializerFeature... features) {
        try {
            com.alibaba.fastjson.JSON.writeJSONStringTo(object, writer, features);
            StabilityManager.getInstance().commitSuccess("XJSON");
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
        }
    }

    /**
     * Converts a Java object into fastjson's tree form, such as a JSONObject, a JSONArray or a
     * plain value, without producing text.
     */
    public static final Object toJSON(Object javaObject) {
        try {
            Object result = com.alibaba.fastjson.JSON.toJSON(javaObject);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * config is the ParserConfig fastjson consults while building the tree for javaObject.
     */
    public static final Object toJSON(Object javaObject, ParserConfig config) {
        try {
            Object result = com.alibaba.fastjson.JSON.toJSON(javaObject, config);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }

    /**
     * Works the opposite way to toJSON, turning a fastjson tree into an instance of clazz. A
     * conversion failure yields null, with the same unboxing caveat at the caller as parseObject.
     */
    public static final <T> T toJavaObject(com.alibaba.fastjson.JSON json, Class<T> clazz) {
        try {
            T result = com.alibaba.fastjson.JSON.toJavaObject(json, clazz);
            StabilityManager.getInstance().commitSuccess("XJSON");
            return result;
        } catch (Exception e) {
            StabilityManager.getInstance().commitFailed("XJSON", e.toString(), e.toString());
            return null;
        }
    }
}
