/*
 * Video encode formats with int codes H264 = 0 and H265 = 1, returned by getValue().
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public enum VideoEncodeFormat {
    H264(0),
    H265(1);

    private int value;

    public int getValue() {
        return value;
    }

    VideoEncodeFormat(int value) {
        this.value = value;
    }
}
