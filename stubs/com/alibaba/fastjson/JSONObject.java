// Stand-in for fastjson's com.alibaba.fastjson.JSONObject: a map of JSON values with fastjson's typed getters
// (values are cast the way fastjson casts them: numbers from strings, booleans from "true"/"1", objects from JSON text).
package com.alibaba.fastjson;

import java.math.BigDecimal;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, java.io.Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        // Keys keep their insertion order in this stub, unlike fastjson's no-argument JSONObject,
        // which stores them in a HashMap with no set order.
        this.map = new LinkedHashMap<>();
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    // ---- typed getters ----

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    public Integer getInteger(String key) {
        return castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer v = castToInt(map.get(key));
        return v == null ? 0 : v;
    }

    public Long getLong(String key) {
        return castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long v = castToLong(map.get(key));
        return v == null ? 0L : v;
    }

    public Boolean getBoolean(String key) {
        return castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean v = castToBoolean(map.get(key));
        return v != null && v;
    }

    public Double getDouble(String key) {
        // A NaN or infinite Double, or the text "NaN" or "Infinity", has no BigDecimal form, so
        // this stub throws JSONException, where fastjson takes a Number's doubleValue() and parses
        // text with Double.parseDouble and returns the value.
        BigDecimal v = castToDecimal(map.get(key));
        return v == null ? null : v.doubleValue();
    }

    public double getDoubleValue(String key) {
        BigDecimal v = castToDecimal(map.get(key));
        return v == null ? 0D : v.doubleValue();
    }

    public JSONObject getJSONObject(String key) {
        return castToJSONObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return castToJSONArray(map.get(key));
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return castTo(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return castTo(map.get(key), type);
    }

    // ---- casts shared with JSONArray ----

    static String plain(Object v) {
        if (v == null) {
            return null;
        }
        String s = v.toString().trim();
        return s.isEmpty() || "null".equalsIgnoreCase(s) || "NULL".equals(s) ? null : s;
    }

    static BigDecimal castToDecimal(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = plain(v);
        if (s == null) {
            return null;
        }
        try {
            return new BigDecimal(s.replace(",", ""));
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + v, e);
        }
    }

    static Integer castToInt(Object v) {
        if (v instanceof Integer) {
            return (Integer) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        BigDecimal d = castToDecimal(v);
        return d == null ? null : d.intValue();
    }

    static Long castToLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        BigDecimal d = castToDecimal(v);
        return d == null ? null : d.longValue();
    }

    static Boolean castToBoolean(Object v) {
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() == 1;
        }
        String s = plain(v);
        if (s == null) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equals(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equals(s)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + v);
    }

    @SuppressWarnings("unchecked")
    static JSONObject castToJSONObject(Object v) {
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof Map) {
            return new JSONObject((Map<String, Object>) v);
        }
        if (v instanceof String) {
            return parseObject((String) v);
        }
        return (JSONObject) toJSON(v);
    }

    @SuppressWarnings("unchecked")
    static JSONArray castToJSONArray(Object v) {
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof List) {
            return new JSONArray((List<Object>) v);
        }
        if (v instanceof String) {
            return parseArray((String) v);
        }
        return (JSONArray) toJSON(v);
    }

    // ---- the map ----

    @Override public int size() { return map.size(); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean containsKey(Object key) { return map.containsKey(key); }
    @Override public boolean containsValue(Object value) { return map.containsValue(value); }
    @Override public Object get(Object key) { return map.get(key); }
    @Override public Object put(String key, Object value) { return map.put(key, value); }
    @Override public Object remove(Object key) { return map.remove(key); }
    @Override public void putAll(Map<? extends String, ?> m) { map.putAll(m); }
    @Override public void clear() { map.clear(); }
    @Override public Set<String> keySet() { return map.keySet(); }
    @Override public Collection<Object> values() { return map.values(); }
    @Override public Set<Entry<String, Object>> entrySet() { return map.entrySet(); }
    @Override public boolean equals(Object o) { return map.equals(o instanceof JSONObject ? ((JSONObject) o).map : o); }
    @Override public int hashCode() { return map.hashCode(); }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    /** An empty object; the capacity is only a hint. */
    public JSONObject(int initialCapacity) {
        // A negative capacity gives an empty map in this stub, where fastjson hands it to HashMap,
        // whose constructor throws IllegalArgumentException; keys also keep their order here,
        // which fastjson's HashMap does not.
        this.map = new LinkedHashMap<>(Math.max(initialCapacity, 0));
    }

    public Float getFloat(String key) {
        BigDecimal v = castToDecimal(map.get(key));
        return v == null ? null : v.floatValue();
    }

    public float getFloatValue(String key) {
        BigDecimal v = castToDecimal(map.get(key));
        return v == null ? 0F : v.floatValue();
    }
}
