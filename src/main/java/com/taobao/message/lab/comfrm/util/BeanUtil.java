/*
 * Resolves paths such as "a.b[2].c" against an object graph. split breaks the path into segments,
 * and get walks the segments through maps, lists, arrays and reflected fields. getField searches
 * the class and its superclasses for a field. Fields found by reflection are kept in a static map,
 * so later lookups of the same property on the same class skip the search.
 */
package com.taobao.message.lab.comfrm.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要是对字段进行反射，并且对反射到的字段缓存
 */

public class BeanUtil {
    /**
     * Keyed by the sum of the class's hash code and the property name's hash code.
     */
    private static Map<Integer,Field> sMap = new HashMap<>();
    /**
     * Splits at '.' and '[' and keeps the trailing ']' on index segments: "a.b[2].c" gives "a",
     * "b", "2]", "c". A path with no separator becomes a single segment.
     */
    private static List<String> split(String str){
        List<String> list = new ArrayList<>();
        int start = 0;
        for(int i= 0 ;i<str.length();i++){
            char c = str.charAt(i);
            if(c=='.'||c=='['){
                list.add(str.substring(start,i));
                start = i + 1;
            }
        }
        if(start == 0){
            list.add(str);
        }else{
            list.add(str.substring(start));
        }
        return list;
    }

    public static Object get(Object queryObject,String path){
        List<String> span = split(path);
        Object cur = queryObject;
        for(int i = 0;i<span.size();i++){
            String key = span.get(i);
            // A segment containing ']' is an index, and the text before the last ']' is parsed as
            // the number.
            if(key.contains("]")){
                int end = key.lastIndexOf(']');
                int index = -1;
                try{
                    index = Integer.parseInt(key.substring(0,end));
                }catch (Exception e){}
                // If the number fails to parse, index stays -1, and cur is left unchanged, as it
                // also is when cur is neither a List nor an array. An out-of-range index throws.
                if(index>=0){
                    if(cur instanceof List){
                        List list = (List)cur;
                        cur = list.get(index);
                    }else if(cur instanceof Object[]){
                        Object[] objects = (Object[])cur;
                        cur = objects[index];
                    }
                }
            }else{
                // Once cur becomes null, every later segment leaves it null, so the method returns
                // null.
                if(cur instanceof Map){
                    Map map = (Map)cur;
                    cur = map.get(key);
                }else if(cur!=null){
                    // The cache key is computed the same way as for the stored entry, so a
                    // repeated class and property pair hits the cache.
                    int hash = cur.getClass().hashCode() + key.hashCode();
                    Field field = sMap.get(hash);
                    //第一次反射得到的额字段缓存起来，这样后面用这个同一个key来访问同一类型的属性就不需要反射
                    if(field == null){
                        field = getField(cur.getClass(),key);
                        if(field != null){
                            field.setAccessible(true);//设置可访问，否则单独调用get会报错
                            sMap.put(hash,field);
                        }
                    }
                    // If no field matches, or reading the field fails, cur is unchanged and the
                    // segment is in effect skipped.
                    if(field != null){
                        try {
                            cur = field.get(cur);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return cur;
    }

    /**
     * 递归查找字段
     */
    public static Field getField(Class<?> clazz,String propertyName) {
        // Uses getDeclaredField, so private fields are found and a subclass field shadows a
        // parent's. The recursion ends with null once the superclass of Object is reached.
        if(clazz == null) return null;
        try {
            return clazz.getDeclaredField(propertyName);
        } catch (NoSuchFieldException e) {
            return getField(clazz.getSuperclass(),propertyName);
        }
    }
}
