package com.taobao.message.container.common.action.support;

import java.lang.reflect.Method;

/**
 * An action method of a bridge and its thread mode; methodString is the method's name, the path
 * under which ActionManager files it.
 */
public class SubscriberMethod {
    public final Method method;
    public final String threadMode;
    public final String methodString;

    public SubscriberMethod(Method method, String threadMode) {
        this.method = method;
        this.threadMode = threadMode;
        this.methodString = method.getName();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            return method.equals(((SubscriberMethod) other).method);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
