package com.taobao.message.container.common.action.meta;

/**
 * A generated index of bridge classes; answers null for a class it does not list.
 */
public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
