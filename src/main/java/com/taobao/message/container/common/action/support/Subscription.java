/*
 * Pairs a subscriber object with one of its SubscriberMethods, optionally with a Bundle of
 * context. Equality uses the subscriber's identity and the method, and ignores contextParam and
 * active. So two subscriptions of the same method on the same object are equal whatever their
 * context.
 */
package com.taobao.message.container.common.action.support;

import android.os.Bundle;

final public class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    volatile boolean active;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod){
        this.subscriber=subscriber;
        this.subscriberMethod=subscriberMethod;
        active=true;
    }

    public Bundle contextParam;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod, Bundle contextParam){
        this.subscriber=subscriber;
        this.subscriberMethod=subscriberMethod;
        this.contextParam=contextParam;
        active=true;
    }

    @Override
    public boolean equals(Object other) {
        if(other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // == compares identity, so two equal but distinct subscriber objects give different
            // subscriptions.
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return subscriber.hashCode() + subscriberMethod.methodString.hashCode();
    }
}
