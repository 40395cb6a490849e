package com.valtebex.taolive.sdk.business;

/** Told how one poll of the message CDN went. */
public interface PayloadCallback {
    void onResult(Object obj);

    void onFailure(Object obj);
}
