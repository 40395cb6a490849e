/*
 * Static helpers for a JavaScript worker: they read switches from RVConfigService (booleans, ints,
 * comma-separated allow lists), deep-copy fastjson structures, and convert fastjson
 * JSONObject/JSONArray trees to and from objects of the single-letter classes in
 * com.alibaba.jsi.standard.js. toJSON walks its input recursively, dispatching each child on type
 * predicates and calling j() on every child and container once read; toV8Value builds the reverse
 * tree from a JSONObject or JSONArray. The config helpers share one lazily looked-up
 * RVConfigService held in a static field. The remaining methods format log text, read a raw
 * resource, compare prefixes and render time deltas.
 */
package com.alibaba.ariver.v8worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.b_2;
import com.alibaba.jsi.standard.js.a_2;
import com.alibaba.jsi.standard.js.d;
import com.alibaba.jsi.standard.js.e;
import com.alibaba.jsi.standard.js.f;
import com.alibaba.jsi.standard.js.g;
import com.alibaba.jsi.standard.js.m;
import com.alibaba.jsi.standard.js.n;
import com.alibaba.jsi.standard.js.o;
import com.alibaba.jsi.standard.js.s;
import com.alibaba.jsi.standard.js.t;
import com.alibaba.jsi.standard.js.w;
import com.alibaba.jsi.standard.js.y;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class V8Utils {

    /**
     * Filled on the first lookup that returns non-null; while RVProxy returns null it stays null
     * and is looked up again on every call.
     */
    private static RVConfigService configService;

    /**
     * Callers either catch exceptions or check for null, so a missing service makes them fall back
     * to their defaults rather than fail.
     */
    static RVConfigService getConfigService() {
        if (configService == null) {
            configService = RVProxy.get(RVConfigService.class);
        }
        return configService;
    }

    /**
     * Any non-empty config string is parsed by trueify, so a value that is set but unrecognised,
     * such as "2", yields false rather than defaultValue; only an unset or empty value, or an
     * exception such as a null service, falls back to defaultValue.
     */
    static boolean getBooleanConfig(String key, boolean defaultValue) {
        try {
            String cfgValue = getConfigService().getConfig(key, null);
            if (!TextUtils.isEmpty(cfgValue)) {
                return V8Utils.trueify(cfgValue);
            }
        } catch (Exception e) {
            RVLogger.e("V8Worker_JSI", "getBooleanConfig exception", e);
        }

        return defaultValue;
    }

    static int getIntConfig(String key, int defaultValue) {
        try {
            String cfgValue = getConfigService().getConfig(key, null);
            if (!TextUtils.isEmpty(cfgValue)) {
                // Surrounding spaces are trimmed, so " 42 " gives 42; "abc" or "4.2" throw
                // NumberFormatException, which is caught below so that defaultValue is returned.
                return Integer.valueOf(cfgValue.trim());
            }
        } catch (Exception e) {
            RVLogger.e("V8Worker_JSI", "getIntConfig exception", e);
        }

        return defaultValue;
    }

    /**
     * A URL parameter of YES (any case) or "1" in the bundle forces true and skips the config
     * list. Otherwise the config value named by configKeyForAllowedXxxList is read as a
     * comma-separated list of ids. A missing service, key or id, an empty list, or any exception
     * gives defaultResult.
     */
    static boolean isAllowedByConfig(Bundle config, String urlParamKeyForForceEnable
            , String configKeyForAllowedXxxList, String idForCheckMatch, boolean defaultResult) {
        if (urlParamKeyForForceEnable != null) {
            String paramValue = BundleUtils.getString(config, urlParamKeyForForceEnable, null);
            if ("YES".equalsIgnoreCase(paramValue) || "1".equals(paramValue)) {
                return true;
            }
        }
        if (getConfigService() != null && configKeyForAllowedXxxList != null && idForCheckMatch != null) {
            try {
                String configValue = getConfigService().getConfig(configKeyForAllowedXxxList, "");
                if (configValue == null) return defaultResult;

                configValue = configValue.trim();
                if (TextUtils.isEmpty(configValue)) return defaultResult;

                String[] separated = configValue.split(",");
                if (separated == null) return defaultResult;

                // A wildcard counts only when it is the whole list: "*" allows every id, but "*,
                // appA" splits into two items and then only matches ids literally.
                if (separated.length == 1 && "*".equals(separated[0])) return true;

                for (String item: separated) {
                    // Items are trimmed before comparing, so "appA, appB" matches id "appB"
                    // despite the space; the id itself is not trimmed and the comparison is
                    // case-sensitive.
                    if (idForCheckMatch.equals(item.trim())) return true;
                }
            } catch (Exception e) {
                RVLogger.e("V8Worker_JSI", "getConfig exception", e);
            }
        }
        return defaultResult;
    }

    /**
     * Trims first, so " yes " and "True" give true; "1" must match exactly, while "on", "2", empty
     * or null give false.
     */
    public static boolean trueify(String param) {
        if (!TextUtils.isEmpty(param)) {
            param = param.trim();
            return "YES".equalsIgnoreCase(param)
                    || "TRUE".equalsIgnoreCase(param)
                    || "1".equals(param);
        }
        return false;
    }


    /**
     * A null array is ignored; each element goes through addTrimmedString, so null, empty or blank
     * entries are dropped and entries that are equal after trimming collapse into one set member.
     */
    static void addTrimmedStrings(Set<String> stringSet, JSONArray arr) {
        if (arr != null) {
            for (int index = 0; index < arr.size(); index++) {
                V8Utils.addTrimmedString(stringSet, arr.getString(index));
            }
        }
    }

    static void addTrimmedString(Set<String> stringSet, String str) {
        String trimmed = (str != null) ? str.trim() : null;
        if (!TextUtils.isEmpty(trimmed)) {
            stringSet.add(trimmed);
        }
    }

    /**
     * Messages longer than 3000 characters keep only the first and last 1500, each trimmed and
     * joined by " ... ", so a 5000-character message yields at most 3005 characters; exactly 3000
     * is returned whole. Any failure, such as a null error, yields a fixed placeholder instead of
     * throwing.
     */
    static String toLogMessage(Throwable error) {
        try {
            String strMsg = error.toString();
            int threshold = 3000;
            int giveSize = 1500;
            int msgSize = strMsg.length();
            if (msgSize > threshold) {
                String head = strMsg.substring(0, giveSize);
                String tail = strMsg.substring(msgSize - giveSize);
                return head.trim() + " ... " + tail.trim();
            } else {
                return strMsg;
            }
        } catch (Throwable e) {
            return "*** makeLogMsg :(";
        }
    }

    /**
     * Nested JSONObject, JSONArray, Map, Collection and array values are rebuilt recursively
     * through copyValue, while every other value is shared with the source. Null or empty keys are
     * dropped. If anything throws, including for a null argument, the exception is logged and the
     * original object, not a copy, is returned.
     */
    public static JSONObject copyJSONObject(JSONObject obj) {
        try {
            JSONObject clone = new JSONObject();
            Set<Map.Entry<String, Object>> entries = obj.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) continue;
                Object value = entry.getValue();
                value = copyValue(value);
                clone.put(key, value);
            }
            return clone;

        } catch (Throwable e) {
            RVLogger.e("V8Worker_JSI", "copyJSONObject exception", e);
        }
        return obj;
    }

    private static Object copyValue(Object value) {
        if (value == null) return null;
        if (value instanceof JSONObject) {
            return copyJSONObject((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return copyJSONArray((JSONArray) value);
        } else if (value instanceof Map) {
            return copyMap((Map) value);
        } else if (value instanceof Collection) {
            return copyCollection((Collection) value);
        } else if (value.getClass().isArray()) {
            return copyArray(value);
        }
        return value; // other types are kept as they are
    }

    /**
     * Null elements are copied as null, so every element keeps its index.
     */
    private static JSONArray copyJSONArray(JSONArray arr) {
        JSONArray clone = new JSONArray();
        for (int index = 0; index < arr.size(); index++) {
            Object elem = arr.get(index);
            elem = copyValue(elem);
            clone.add(elem);
        }
        return clone;
    }

    /**
     * The backing map mirrors the source's ordering: insertion order for a LinkedHashMap, sorted
     * order for a TreeMap, otherwise a HashMap. Keys go through toString, so a TreeMap with
     * Integer keys 2 and 10 comes out sorted as "10" before "2". Null keys are skipped, and two
     * keys with the same toString collapse into the one iterated last.
     */
    private static JSONObject copyMap(Map<Object, Object> origin) {
        int size = origin.size();
        Map<String, Object> cloneMap =
                (origin instanceof LinkedHashMap) ? new LinkedHashMap<String, Object>(size)
                        : ((origin instanceof TreeMap) ? new TreeMap<String, Object>()
                        : new HashMap<String, Object>(size));

        JSONObject jsonObj = new JSONObject(cloneMap);
        Set<Map.Entry<Object, Object>> entries = origin.entrySet();
        for (Map.Entry<Object, Object> entry : entries) {
            Object key = entry.getKey();
            if (key == null) continue;
            Object value = entry.getValue();
            value = copyValue(value);
            jsonObj.put(key.toString(), value);
        }
        return jsonObj;
    }

    /**
     * Any Collection, a Set included, becomes a JSONArray in the collection's iteration order.
     */
    private static JSONArray copyCollection(Collection<Object> origin) {
        JSONArray arr = new JSONArray();
        Iterator iter = origin.iterator();
        while (iter.hasNext()) {
            Object elem = iter.next();
            elem = copyValue(elem);
            arr.add(elem);
        }
        return arr;
    }

    /**
     * Array.get boxes primitive elements, so an int[] becomes a JSONArray of Integers.
     */
    private static JSONArray copyArray(Object origin) {
        int size = Array.getLength(origin);
        JSONArray arr = new JSONArray(size);
        for (int index = 0; index < size; index++) {
            Object elem = Array.get(origin, index);
            elem = copyValue(elem);
            arr.add(elem);
        }
        return arr;
    }


    /**
     * Returns null for a null input, for one where l() holds, and whenever conversion throws: the
     * depth limit in toJSON, or a ClassCastException when the root converts to a JSONArray. Each
     * of these failures is logged here.
     */
    static JSONObject toJSONObject(w v8Value, b_2 v8Runtime) {
        if (v8Value == null || v8Value.l()) return null;
        try {
            return (JSONObject) toJSON(v8Value, v8Runtime, 0);
        } catch (Throwable e) {
            RVLogger.e("V8Worker_JSI", "Exception", e);
        }
        return null;
    }

    /**
     * nestCount is the recursion depth and starts at 0 from toJSONObject; each nested container
     * adds one, so a container 500 levels below the root throws instead of recursing further.
     */
    static JSON toJSON(w v8Value, b_2 v8Runtime, int nestCount) {
        if (v8Value == null || v8Value.l()) return null;

        final int depth_max = 500;
        if (nestCount >= depth_max) { // depth limit for nested values
            throw new IllegalArgumentException(
                    "Failed to convert V8 to JSON - Exceed max depth (" + depth_max + ")");
        }

        // When a() holds, the value is walked as d by index; when g() holds, it is walked as o
        // over the keys from d(v8Runtime); any other input returns null.
        if (v8Value.a()) {
            JSONArray jsonArray = new JSONArray();
            d v8Array = (d) v8Value;
            for (int i = 0; i < v8Array.a(v8Runtime); i++) {
                w elem = v8Array.a(v8Runtime, i);
                // Predicates are tried in this order and the first match picks the converter. An
                // element matching none is logged with its a_ text and left out, so the JSONArray
                // ends up shorter and later indexes shift: a source of 1, X, 3 with X unsupported
                // gives [1, 3].
                if (elem.c()) {
                    jsonArray.add(toBoolean((f)elem));
                } else if (elem.d()) {
                    jsonArray.add(toBooleanValue((g)elem, v8Runtime));
                } else if (elem.e()) {
                    jsonArray.add(toNumber((m)elem));
                } else if (elem.m_()) {
                    jsonArray.add(toNumberValue((n)elem, v8Runtime));
                } else if (elem.l_()) {
                    jsonArray.add(toStringValue((s)elem));
                } else if (elem.i()) {
                    jsonArray.add(toStringWithIsolate((t)elem, v8Runtime));
                } else if (elem.b()) {
                    jsonArray.add(toBytes(v8Runtime, (e)elem));
                } else if (elem.l()) {
                    jsonArray.add(null);
                } else if (elem.a() || elem.g()) {
                    jsonArray.add(toJSON((w) elem, v8Runtime, nestCount + 1));
                } else {
                    RVLogger.e("V8Worker_JSI", "fromV8(), non-supported type: " + elem.a_(v8Runtime));
                }
                if (elem != null)
                    elem.j(); // release the element
            }
            // After its children, j() is called on the container passed in, so toJSON treats its
            // argument the same way the loop treats each child.
            v8Array.j();

            return jsonArray;
        } else if (v8Value.g()) {
            JSONObject jsonObj = new JSONObject();
            o v8Obj = (o) v8Value;

            d v8Keys = v8Obj.d(v8Runtime);
            // A null key array is treated as having no keys and gives an empty JSONObject.
            for (int i = 0; v8Keys != null && i < v8Keys.a(v8Runtime); i++) {
                w key = v8Keys.a(v8Runtime, i);
                w value = v8Obj.a(v8Runtime, key);
                // The key's a_ text becomes the JSON key; a later key with the same text
                // overwrites the earlier entry in jsonObj.
                String strKey = key.a_(v8Runtime);
                if (value.c()) {
                    jsonObj.put(strKey, toBoolean((f)value));
                } else if (value.d()) {
                    jsonObj.put(strKey, toBooleanValue((g)value, v8Runtime));
                } else if (value.e()) {
                    jsonObj.put(strKey, toNumber((m)value));
                } else if (value.m_()) {
                    jsonObj.put(strKey, toNumberValue((n)value, v8Runtime));
                } else if (value.l_()) {
                    jsonObj.put(strKey, toStringValue((s)value));
                } else if (value.i()) {
                    jsonObj.put(strKey, toStringWithIsolate((t)value, v8Runtime));
                } else if (value.b()) {
                    jsonObj.put(strKey, toBytes(v8Runtime, (e)value));
                } else if (value.l()) {
                    jsonObj.put(strKey, null);
                } else if (value.a() || value.g()) {
                    jsonObj.put(strKey, toJSON((w) value, v8Runtime, nestCount + 1));
                } else {
                    RVLogger.e("V8Worker_JSI","fromV8(), non-supported type: " + value.a_(v8Runtime));
                }
                // Each entry calls j() on its value and then its key; the object and the key array
                // follow after the loop.
                if (value != null) {
                    value.j();
                }
                if (key != null) {
                    key.j();
                }
            }
            if (v8Obj != null) {
                v8Obj.j();
            }
            if (v8Keys != null) {
                v8Keys.j();
            }

            return jsonObj;
        }
        return null;
    }

    static boolean toBoolean(f booleanValue) {
        final boolean value = booleanValue.j_();
        return value;
    }

    static boolean toBooleanValue(g booleanObjectValue, b_2 v8Runtime) {
        final boolean value = booleanObjectValue.b(v8Runtime);
        return value;
    }

    static String toStringValue(s stringValue) {
        final String str = stringValue.n_();
        return str;
    }

    static String toStringWithIsolate(t stringValue, b_2 v8Runtime) {
        final String str = stringValue.b(v8Runtime);
        return str;
    }

    /**
     * Narrows a double to the smallest fitting boxed type: 3.0 gives Integer 3, 3000000000.0 fails
     * the int range and gives Long 3000000000, while 3.5 or 1e19 stay Double. The bounds are
     * exclusive, so exactly 2147483647.0 comes back as a Long. NaN fails every comparison and
     * stays Double; -0.0 casts to 0 and compares equal, so it becomes Integer 0.
     */
    static Object toNumber(m numberValue) {
        Object jsonValue;
        final double dval = numberValue.k_();
        final double i_min = -Integer.MAX_VALUE - 1L, i_max = Integer.MAX_VALUE;
        if (i_min < dval && dval < i_max) { // cast double to int range
            final int i_val = (int) dval;
            if (i_val == dval) {
                jsonValue = i_val;
                return jsonValue;
            }
        }
        final double l_min = -Long.MAX_VALUE - 1L, l_max = Long.MAX_VALUE;
        if (l_min < dval && dval < l_max) { // cast double to long range
            final long l_val = (long) dval;
            if (l_val == dval) {
                jsonValue = l_val;
                return jsonValue;
            }
        }
        return dval;
    }

    /**
     * Same narrowing as toNumber, applied to the double read through b(v8Runtime).
     */
    static Object toNumberValue(n numberObj, b_2 v8Runtime) {
        Object jsonValue;
        final double dval = numberObj.b(v8Runtime);
        final double i_min = -Integer.MAX_VALUE - 1L, i_max = Integer.MAX_VALUE;
        if (i_min < dval && dval < i_max) { // cast double to int range
            final int i_val = (int) dval;
            if (i_val == dval) {
                jsonValue = i_val;
                return jsonValue;
            }
        }
        final double l_min = -Long.MAX_VALUE - 1L, l_max = Long.MAX_VALUE;
        if (l_min < dval && dval < l_max) { // cast double to long range
            final long l_val = (long) dval;
            if (l_val == dval) {
                jsonValue = l_val;
                return jsonValue;
            }
        }
        return dval;
    }

    /**
     * The array is sized by the buffer's capacity, and get(byte[]) reads that many bytes from the
     * current position, so the buffer returned by a() needs position 0 and limit equal to
     * capacity.
     */
    static byte[] toBytes(b_2 v8Runtime, e arrayBuf) {
        ByteBuffer buf = arrayBuf.a(v8Runtime);
        byte[] byteArray = new byte[buf.capacity()];
        buf.get(byteArray);
        return byteArray;
    }

    /**
     * Only a JSONObject or JSONArray is accepted at the top level; anything else reaches the throw
     * at the end. Values are dispatched by Java type in this order, and every other type,
     * including nested JSONObjects, JSONArrays and plain beans, goes through JSON.toJSON and
     * recurses.
     */
    static w toV8Value(b_2 v8Runtime, Object jsonValue) {
        if (jsonValue instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) jsonValue;
            o v8Obj = new o(v8Runtime);
            Object[] kvs = jsonObj.entrySet().toArray();
            for (int i = 0; kvs != null && i < kvs.length; i++) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, Object> kv = (Map.Entry<String, Object>) kvs[i];
                String key = kv.getKey();
                if (TextUtils.isEmpty(key)) continue;
                Object jsonVal = kv.getValue();
                // A null value is still set on its key, as a y built with false, so the key is
                // present in the result rather than absent.
                if (jsonVal == null) {
                    y v8Val = new y(false);
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof Boolean) {
                    f v8Val = new f((Boolean)jsonVal);
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof Float) {
                    m v8Val = new m(((Float)jsonVal).doubleValue());
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof Double) {
                    m v8Val = new m(((Double)jsonVal).doubleValue());
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof BigDecimal) {
                    m v8Val = new m(((BigDecimal)jsonVal).doubleValue());
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof Integer) {
                    m v8Val = new m(((Integer)jsonVal).intValue());
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof Long) {
                    m v8Val = new m(((Long)jsonVal).doubleValue());
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof String) {
                    s v8Val = new s((String)jsonVal);
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else if (jsonVal instanceof ByteBuffer) {
                    ByteBuffer byteBuf = (ByteBuffer) jsonVal;

                    // non-direct buffers are copied into a new array buffer
                    if (byteBuf.isDirect()) {
                        e v8Val = new e(v8Runtime, 0, byteBuf);
                        v8Obj.a(v8Runtime, key, v8Val);
                        v8Val.j();
                    } else {
                        // The new buffer is sized by the source's capacity; put(ByteBuffer) copies
                        // the source's remaining bytes and advances the source's position.
                        e v8Val = new e(v8Runtime, 0, byteBuf.capacity());
                        v8Val.a(v8Runtime).put(byteBuf);
                        v8Obj.a(v8Runtime, key, v8Val);
                        v8Val.j();
                    }
                } else if (jsonVal instanceof byte[]) {
                    RVLogger.d("V8Worker_JSI","http-request responseType is arrayBuffer");
                    e v8Val =
                            new e(v8Runtime, 0, ((byte[]) jsonVal).length);

                    v8Val.a(v8Runtime).put((byte[])jsonVal);

                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                } else {
                    // JSON.toJSON turns a bean or Map into a JSONObject and a List or array into a
                    // JSONArray, but values it returns unchanged, such as a Short or Character,
                    // reach the throw in the recursive call.
                    w v8Val = toV8Value(v8Runtime, JSON.toJSON(jsonVal));
                    v8Obj.a(v8Runtime, key, v8Val);
                    v8Val.j();
                }
            }
            return v8Obj;
        } else if (jsonValue instanceof JSONArray) {
            JSONArray jsonArr = (JSONArray)jsonValue;
            d v8Arr = new d(v8Runtime);
            // Index i is reused as the target index, so the result keeps jsonArr's length and
            // order; elements are dispatched exactly as in the object branch.
            for (int i = 0; i < jsonArr.size(); i++) {
                Object elem = jsonArr.get(i);
                if (elem == null) {
                    y v8Val = new y(false);
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof Boolean) {
                    f v8Val = new f((Boolean)elem);
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof Float) {
                    m v8Val = new m(((Float) elem).doubleValue());
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof Double) {
                    m v8Val = new m(((Double) elem).doubleValue());
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof BigDecimal) {
                    m v8Val = new m(((BigDecimal) elem).doubleValue());
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof Integer) {
                    m v8Val = new m(((Integer) elem).intValue());
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof Long) {
                    m v8Val = new m(((Long) elem).doubleValue());
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof String) {
                    s v8Val = new s((String) elem);
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else if (elem instanceof ByteBuffer) {
                    ByteBuffer byteBuf = (ByteBuffer) elem;

                    // non-direct buffers are copied into a new array buffer
                    if (byteBuf.isDirect()) {
                        e v8Val = new e(v8Runtime, 0, byteBuf);
                        v8Arr.a(v8Runtime, i, v8Val);
                        v8Val.j();
                    } else {
                        e v8Val = new e(v8Runtime, 0, byteBuf.capacity());
                        v8Val.a(v8Runtime).put(byteBuf);
                        v8Arr.a(v8Runtime, i, v8Val);
                        v8Val.j();
                    }

                } else if (elem instanceof byte[]) {
                    RVLogger.d("V8Worker_JSI","http-request responseType is arrayBuffer");
                    e v8Val =
                            new e(v8Runtime, 0, ((byte[]) elem).length);

                    v8Val.a(v8Runtime).put((byte[])elem);

                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                } else {
                    w v8Val = toV8Value(v8Runtime, JSON.toJSON(elem));
                    v8Arr.a(v8Runtime, i, v8Val);
                    v8Val.j();
                }
            }
            return v8Arr;
        }

        throw new IllegalArgumentException(
                "Failed to convert JSON to V8 - unsupported data: " + jsonValue + ", class: " + jsonValue.getClass().getName());
    }


    /**
     * Builds "[count] {a, b}" from the argument count a() and each argument's a_ text, calling j()
     * on each argument once read; a null argument prints "(null)", so two arguments with the
     * second null give "[2] {x, (null)}".
     */
    public static String argsToString(a_2 preStat) {
        int numArgs = preStat.a();
        b_2 v8Runtime = preStat.b();

        String strMsg = "[" + numArgs + "] {";
        for (int i = 0; i < numArgs; i++) {
            if (i > 0) {
                strMsg += ", ";
            }
            w arg = preStat.a(i);
            if (arg != null) {
                String strArg = arg.a_(v8Runtime);
                strMsg += strArg;
                arg.j();
            } else {
                strMsg += "(null)";
            }
        }

        strMsg += "}";
        return strMsg;
    }

    /**
     * Copies the raw resource one byte at a time and decodes it with the platform default charset
     * through ByteArrayOutputStream.toString(); any failure, such as an unknown resId, is logged
     * and gives null.
     */
    public static String readRawFile(Context context, int resId) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            int i = inputStream.read();
            while (i != -1) {
                outStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (Throwable e) {
            RVLogger.e("V8Worker_JSI", "readRawFile error: " + e);
            return null;
        }
        String result = outStream.toString();
        return result;
    }


    public static boolean startsWithIgnoreCase(String str, String match) {
        int strLen = str.length();
        int matchLen = match.length();
        if (strLen < matchLen) return false;

        if (strLen == matchLen) {
            return str.equalsIgnoreCase(match);
        } else {
            return str.substring(0, matchLen).equalsIgnoreCase(match);
        }
    }

    /**
     * Returns the difference in whatever unit the two timestamps share, so (1000, 1250) gives
     * "250"; reversed arguments give a negative number.
     */
    public static String deltaString(long tsBegin, long tsEnd) {
        return String.valueOf(tsEnd - tsBegin);
    }
}
