package com.alibaba.marvel.java;

import android.support.annotation.Keep;

/**
 * Called with the engine's error: the class and function it came from, its code and text.
 */
@Keep
public interface OnErrorListener {
    void onError(String className, String functionName, int errCode, String errInfo);
}
