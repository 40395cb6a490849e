package com.taobao.message.container.common.action.meta;

import com.taobao.message.container.common.action.support.SubscriberMethod;

/**
 * Subscriber info built from the method entries of an index; the methods are looked up on the
 * bridge class each time they are asked for.
 */
public class SimpleSubscriberInfo extends AbstractSubscriberInfo {
    private final SubscriberMethodInfo[] methodInfos;

    public SimpleSubscriberInfo(Class subscriberClass, SubscriberMethodInfo[] methodInfos) {
        super(subscriberClass);
        this.methodInfos = methodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        int length = methodInfos.length;
        SubscriberMethod[] methods = new SubscriberMethod[length];
        for (int i = 0; i < length; i++) {
            SubscriberMethodInfo info = methodInfos[i];
            methods[i] = createSubscriberMethod(info.methodName, info.threadMode);
        }
        return methods;
    }
}
