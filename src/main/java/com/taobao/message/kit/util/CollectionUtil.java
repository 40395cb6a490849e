/*
 * Null-tolerant helpers for collections and maps, plus a one-argument mapping interface that the
 * conversion methods take as a callback and a two-argument counterpart.
 */
package com.taobao.message.kit.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CollectionUtil {
    public final static String TAG = "CollectionUtil";

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }
    
    public static int size(Collection collection) {
        return collection == null || collection.isEmpty() ? 0 : collection.size();
    }

    /**
     * Indexes the elements by the key funcMap computes, and a null collection gives null rather
     * than an empty map. When two elements share a key, the later one wins: keys a, b, a keep the
     * third element under a.
     */
    public static <R,T> Map<R, T> collectionToMap(Collection<T> collection, FuncMap<T, R> funcMap) {
        if (collection == null) {
            return null;
        }
        Map<R, T> map = new HashMap<R, T>();
        for (T t : collection) {
            map.put(funcMap.map(t), t);
        }
        return map;
    }

    /**
     * Maps each element, in iteration order, into a new ArrayList; a null list gives null.
     */
    public static <T,R> List<R> listConvert(List<T> collection, FuncMap<T, R> funcMap) {
        if (collection == null) {
            return null;
        }
        List<R> list = new ArrayList<R>();
        for (T t : collection) {
            list.add(funcMap.map(t));
        }
        return list;
    }

    public interface FuncMap<T,R> {
        R map(T t);
    }
    public interface Function2<T1,T2,R> {
        R map(T1 t1,T2 t2);
    }
}
