/*
 * Start and stop control over gift consumption, queryable state, and final teardown.
 */
package com.taobao.android.tblive.gift.interfaces;

public interface IGiftConsumer {

    boolean isConsuming();

    void startConsume();

    void stopConsume();

    void destroy();
}
