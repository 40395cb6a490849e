package com.taobao.message.container.common.action.meta;

/**
 * An index entry: the name of an action method and the thread mode it runs in
 * ("main", "async", "posting" or "background").
 */
public class SubscriberMethodInfo {
    final String methodName;
    final String threadMode;

    public SubscriberMethodInfo(String methodName, String threadMode) {
        this.methodName = methodName;
        this.threadMode = threadMode;
    }
}
