/*
 * Caches Class objects by name in one process-wide concurrent map, reached through a lazily
 * created singleton. A null or empty name is ignored by put and makes get return null.
 */
package com.taobao.message.datasdk.openpoint;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class DataClassPool {
    private final static ConcurrentHashMap<String, Class> mClassByName = new ConcurrentHashMap<>();

    private DataClassPool() {

    }

    public static DataClassPool instance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static DataClassPool instance = new DataClassPool();
    }

    public Class get(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        return mClassByName.get(className);
    }

    /**
     * ConcurrentHashMap rejects a null class with a NullPointerException.
     */
    public void put(String className, Class clazz) {
        if (!TextUtils.isEmpty(className)) {
            mClassByName.put(className, clazz);
        }
    }

    public void removeAll() {
        mClassByName.clear();
    }

}
