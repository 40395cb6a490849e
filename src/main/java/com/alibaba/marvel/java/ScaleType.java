/*
 * Scale modes, each with an explicit int code from 0 to 6 in declaration order, returned by
 * value().
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public enum ScaleType {
    kFixXY(0),
    kCenterInside(1),
    kCenterCrop(2),
    kStartCrop(3),
    kEndCrop(4),
    kFitStart(5),
    kFitEnd(6);

    private ScaleType(int v) {
        this.value = v;
    }

    public int value(){ return this.value; }
    int value;
}
