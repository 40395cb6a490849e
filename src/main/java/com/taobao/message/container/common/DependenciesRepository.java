package com.taobao.message.container.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: dependencies repository
 */

public class DependenciesRepository implements BaseRepository {

    /**
     * Keys are exact Class objects, so a lookup by a subclass or interface misses.
     */
    private Map<Class,Object> mDependencies;

    //make it singleton
    public static DependenciesRepository getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * The constructor is public, so each new instance gets its own empty map, separate from the
     * singleton's.
     */
    public DependenciesRepository(){
        mDependencies = new HashMap<>();
    }

    /**
     * The holder class creates the singleton only on the first getInstance call. JVM class
     * initialization runs that creation once.
     */
    private static class SingletonHolder {
        private static DependenciesRepository instance = new DependenciesRepository();
    }

    /**
     * @param clazz module's external depend model class
     * @param object external dependency interface
     * register dependencies
     */
    @SuppressWarnings("ConstantConditions")
    public int registerRepository(@NonNull Class clazz,@NonNull Object object) {
        // Returns 1 for a new key and -1 when an existing registration is replaced. The new object
        // is stored in both cases.
        if(mDependencies.put(clazz, object) == null){
            return 1;
        }
        return -1;
    }

    /**
     * @param clazz module's external dependency model class
     * @param <T>  external dependency interface
     * @return external dependency
     * get dependencies
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getRepository(@NonNull Class<T> clazz){
        try {
            return (T) mDependencies.get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
