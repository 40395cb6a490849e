/*
 * Hands out one cached Processor per requested class, building it from a registered replacement
 * class when one exists. A replacement must be registered before the first getProcessor call for
 * that base class, because a cached instance is returned without consulting the replacement map.
 */
package com.taobao.update.apk.processor;

import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.framework.Processor;

import java.util.HashMap;
import java.util.Map;

public class ApkUpdateProcessorFactory {

    private static Map<Class<? extends Processor>,Class<? extends Processor>> processorClazzMap = new HashMap<Class<? extends Processor>,Class<? extends Processor>>();

    private static Map<Class<? extends Processor>,Processor> instanceMap = new HashMap<Class<? extends Processor>,Processor>();

    public static void registerSpecialProcessor(Class<? extends Processor> base,Class<? extends Processor> specialProcessor){
        processorClazzMap.put(base,specialProcessor);
    }
    public static  Processor<ApkUpdateContext> getProcessor(Class<? extends Processor>clazz){
        try {
            Class<? extends Processor> key = clazz;
            // The cache is keyed by the requested class, not the substituted one, so later lookups
            // by the base class return the replacement instance.
            Processor p = instanceMap.get(key);
            if(p != null){
                return p;
            }
            // a registered special processor replaces the requested one
            Class<? extends Processor> spCls = processorClazzMap.get(clazz);
            if(spCls != null){
                clazz = spCls;
            }

            // This needs an accessible no-argument constructor; any throwable here is rethrown
            // wrapped in a RuntimeException.
            p = clazz.newInstance();
            instanceMap.put(key,p);
            return p;
        }catch (Throwable e){
            throw new RuntimeException(e);
        }
    }

}
