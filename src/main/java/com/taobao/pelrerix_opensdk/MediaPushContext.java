package com.taobao.pelrerix_opensdk;

/**
 * What the push screens share about the current push session: the token the push center was
 * opened with, which every create/check request and its tracking carry.
 */
public class MediaPushContext {
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
