/*
 * Holds the subscriber class for a SubscriberInfo and turns a method name into a SubscriberMethod
 * by reflection, looking up a method declared on that class that takes exactly one ActionParam.
 */
package com.taobao.message.container.common.action.meta;

import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.SubscriberMethod;

import java.lang.reflect.Method;

public abstract class AbstractSubscriberInfo implements SubscriberInfo{
    private final Class subscriberClass;

    protected AbstractSubscriberInfo(Class bridge){
        this.subscriberClass=bridge;
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    protected SubscriberMethod createSubscriberMethod(String methodName){
        // Same lookup, with the thread mode fixed to "posting".
        return createSubscriberMethod(methodName,"posting");
    }

    protected SubscriberMethod createSubscriberMethod(String methodName,String threadMode){
        try{
            // getDeclaredMethod sees methods of any visibility declared on this exact class, but
            // not inherited ones. A missing name or a different parameter type fails here and is
            // rethrown unchecked.
            Method method=subscriberClass.getDeclaredMethod(methodName,ActionParam.class);
            return new SubscriberMethod(method,threadMode);
        }catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not find subscriber method in " + subscriberClass +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }
}
