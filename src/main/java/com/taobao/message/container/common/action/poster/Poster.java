package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

/**
 * Delivers an action to its subscription on the poster's thread.
 */
public interface Poster {
    void enqueue(Subscription subscription, ActionParam param);
}
