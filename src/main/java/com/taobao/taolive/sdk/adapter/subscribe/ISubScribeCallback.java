/*
 * Receives subscription results through onNext and signals completion or error separately.
 */
package com.taobao.taolive.sdk.adapter.subscribe;

public interface ISubScribeCallback {
    void onError();

    void onComplete();

    void onNext(SubScribeCenterResult subScribeCenterResult);
}
