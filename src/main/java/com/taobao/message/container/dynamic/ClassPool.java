/*
 * A process-wide cache from identifier to Class, shared through a lazily created singleton and a
 * static concurrent map. get and put ignore empty or null identifiers. preload hands each
 * identifier to BaseAsyncFactory's static loader with the service hub strategy.
 */
package com.taobao.message.container.dynamic;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ClassPool {
    private static final ConcurrentHashMap<String,Class> mClassByName = new ConcurrentHashMap<>();

    private ClassPool(){}

    public static ClassPool instance(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder{
        private static ClassPool instance = new ClassPool();
    }

    public Class get(String identifier){
        if(TextUtils.isEmpty(identifier)){
            return null;
        }
        return mClassByName.get(identifier);
    }

    public void put(String identifier,Class target){
        if(!TextUtils.isEmpty(identifier)){
            // ConcurrentHashMap rejects null values, so a null target throws NullPointerException.
            mClassByName.put(identifier,target);
        }
    }

    public void removeAll(){
        mClassByName.clear();
    }

    public void preload(Context context,String... identifiers){
        for(String identifier : identifiers){
            BaseAsyncFactory.loadClassAsync(context,identifier, Constants.AsyncStrategy.SERVICEHUB);
        }
    }
}
