/*
 * Reflection helpers: they find a field anywhere in a class hierarchy and write one value, or a
 * whole JSON object, into fields by name. They also list the app's dex class names under a package
 * prefix, and read a superclass's first generic argument to return it or to build an instance of
 * it from JSON.
 */
package com.taobao.message.container.common.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class ReflectUtil {


    /**
     * Looks for a field of any visibility on target and then on each superclass in turn, so a
     * subclass field hides a parent field of the same name; returns null once the hierarchy is
     * exhausted.
     */
    public static Field findUnderlying(Class<?> target, String key){
        while (true){
            try {
                return target.getDeclaredField(key);
            } catch (Exception e) {
                Class superclass = target.getSuperclass();
                if (superclass != null) {
                    target = superclass;
                    continue;
                }
                return null;
            }
        }
    }

    /**
     * target must be non-null, and an unknown key is skipped silently. Only IllegalAccessException
     * is caught; a value of the wrong type makes Field.set throw IllegalArgumentException out of
     * this method.
     */
    public static void writeField(Object target,String key,Object valueObj,boolean accessible){

        Field f = findUnderlying(target.getClass(),key);
        if (f != null) {
            if (accessible) {
                f.setAccessible(true);
            }
            try {
                f.set(target, valueObj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    public static void writeFields(Object target, JSONObject properties){

        if(properties != null && target != null){
            for(Map.Entry<String,Object> entry:properties.entrySet()){
                String name = entry.getKey();
                Object valueObj = entry.getValue();
                // Each value goes in exactly as fastjson parsed it, so a nested object arrives as
                // a JSONObject and the field's type must accept that.
                writeField(target,name,valueObj,true);
            }
        }

    }


    /**
     * Keeps names that start with packageName as a plain prefix, so "com.a" also matches
     * "com.ab.X"; after an IOException, the names gathered so far are returned, possibly none.
     */
    public static String[] getClassesOfPackage(Context context, String packageName){

        final List<String> classes = new ArrayList<>();
        try {
            final String packageCodePath = context.getPackageCodePath();
            final DexFile df = new DexFile(packageCodePath);
            for(final Enumeration<String> iterator = df.entries(); iterator.hasMoreElements(); ) {
                final String className = iterator.nextElement();
                if(className.startsWith(packageName)) {
                    classes.add(className);
                }
            }
        }catch(IOException e){
            e.printStackTrace();
        }

        return classes.toArray(new String[classes.size()]);
    }


    /**
     * 获取父类第一个泛型参数对象的类
     */
    @Nullable
    public static Class<?> getGenericClass(Object baseObj){
        if (baseObj != null) {

            // Only the direct superclass is examined: for Foo extends Base<Props> this yields
            // Props.class, while a List<Props> or a type variable yields null.
            Class<?> superClass = baseObj.getClass();
            Type type = superClass.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                if(types != null && types.length > 0) {
                    // Returns the first type argument when it is a concrete class.
                    if (types[0] instanceof Class<?>) {
                        return (Class<?>) types[0];
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据泛型获取类对象填充配置参数
     */
    @Nullable
    public static Object getPropsByGeneric(String json,Object baseObj){
        if (baseObj != null) {

            Class<?> superClass = baseObj.getClass();
            Type type = superClass.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return getPropsByGenericByType(json,(ParameterizedType)type);
            }else{
                // Tries one more level, so Foo extends Mid extends Base<Props> still resolves
                // Props; deeper chains return null.
                superClass = baseObj.getClass().getSuperclass();
                type = superClass.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    return getPropsByGenericByType(json,(ParameterizedType)type);
                }
            }
        }
        return null;
    }

    /**
     * 通用方法，用于通过泛型类型填充实体类对象
     */
    @Nullable
    private static Object getPropsByGenericByType(String json,ParameterizedType parameterizedType){
        Type[] types = parameterizedType.getActualTypeArguments();
        if(types != null && types.length > 0 && (types[0] instanceof Class<?>)) {
            // A null or empty json builds the class through its no-arg constructor; instantiation
            // failures are printed and return null.
            if(TextUtils.isEmpty(json)){
                try {
                    return ((Class<?>) types[0]).newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }

            }else{
                return JSON.parseObject(json, (Class<?>) types[0]);
            }
        }else{
            return null;
        }
    }






}
