/*
 * Pairs a subscription with its action param, linked through next in a PendingPostQueue.
 * obtainPendingPost builds a new instance on every call.
 */
package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

/**
 * An action waiting in a poster's queue for its subscription.
 */
public final class PendingPost {
    public final Subscription subscription;
    public final ActionParam param;
    /**
     * The field is package-private, so only the queue in this package sets and clears it.
     */
    PendingPost next;

    private PendingPost(Subscription subscription, ActionParam param) {
        this.subscription = subscription;
        this.param = param;
    }

    public static PendingPost obtainPendingPost(Subscription subscription, ActionParam param) {
        return new PendingPost(subscription, param);
    }
}
