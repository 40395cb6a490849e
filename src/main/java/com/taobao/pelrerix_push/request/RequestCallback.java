/*
 * Receives the outcome of a NetworkRequest call; onError may get null.
 */
package com.taobao.pelrerix_push.request;

public interface RequestCallback {
    void onSuccess(TBResponse ret);
    void onError(TBResponse ret);
}
