// Stand-in for fastjson's com.alibaba.fastjson.JSONArray: a list of JSON values with fastjson's typed getters.
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

public class JSONArray extends JSON implements List<Object>, RandomAccess, Cloneable, java.io.Serializable {

    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<>();
    }

    public JSONArray(List<Object> list) {
        this.list = list;
    }

    public String getString(int index) {
        Object v = list.get(index);
        return v == null ? null : v.toString();
    }

    public Integer getInteger(int index) {
        return JSONObject.castToInt(list.get(index));
    }

    public int getIntValue(int index) {
        Integer v = JSONObject.castToInt(list.get(index));
        return v == null ? 0 : v;
    }

    public Long getLong(int index) {
        return JSONObject.castToLong(list.get(index));
    }

    public long getLongValue(int index) {
        Long v = JSONObject.castToLong(list.get(index));
        return v == null ? 0L : v;
    }

    public Boolean getBoolean(int index) {
        return JSONObject.castToBoolean(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean v = JSONObject.castToBoolean(list.get(index));
        return v != null && v;
    }

    public JSONObject getJSONObject(int index) {
        return JSONObject.castToJSONObject(list.get(index));
    }

    public JSONArray getJSONArray(int index) {
        return JSONObject.castToJSONArray(list.get(index));
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return castTo(list.get(index), clazz);
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<>(list.size());
        for (Object v : list) {
            out.add(castTo(v, clazz));
        }
        return out;
    }

    // ---- the list ----

    @Override public int size() { return list.size(); }
    @Override public boolean isEmpty() { return list.isEmpty(); }
    @Override public boolean contains(Object o) { return list.contains(o); }
    @Override public java.util.Iterator<Object> iterator() { return list.iterator(); }
    @Override public Object[] toArray() { return list.toArray(); }
    @Override public <T> T[] toArray(T[] a) { return list.toArray(a); }
    @Override public boolean add(Object e) { return list.add(e); }
    @Override public boolean remove(Object o) { return list.remove(o); }
    @Override public boolean containsAll(java.util.Collection<?> c) { return list.containsAll(c); }
    @Override public boolean addAll(java.util.Collection<?> c) { return list.addAll(c); }
    @Override public boolean addAll(int index, java.util.Collection<?> c) { return list.addAll(index, c); }
    @Override public boolean removeAll(java.util.Collection<?> c) { return list.removeAll(c); }
    @Override public boolean retainAll(java.util.Collection<?> c) { return list.retainAll(c); }
    @Override public void clear() { list.clear(); }
    @Override public Object get(int index) { return list.get(index); }
    @Override public Object set(int index, Object element) { return list.set(index, element); }
    @Override public void add(int index, Object element) { list.add(index, element); }
    @Override public Object remove(int index) { return list.remove(index); }
    @Override public int indexOf(Object o) { return list.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return list.lastIndexOf(o); }
    @Override public java.util.ListIterator<Object> listIterator() { return list.listIterator(); }
    @Override public java.util.ListIterator<Object> listIterator(int index) { return list.listIterator(index); }
    @Override public List<Object> subList(int from, int to) { return list.subList(from, to); }
    @Override public boolean equals(Object o) { return list.equals(o instanceof JSONArray ? ((JSONArray) o).list : o); }
    @Override public int hashCode() { return list.hashCode(); }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<>(list));
    }

    /** An empty array; the capacity is only a hint. */
    public JSONArray(int initialCapacity) {
        // A negative capacity gives an empty list in this stub, where fastjson hands it to
        // ArrayList, whose constructor throws IllegalArgumentException.
        this.list = new ArrayList<>(Math.max(initialCapacity, 0));
    }
}
