/*
 * Source kinds with explicit int codes returned by value(): 0, 1 and 2, then 255 for kSourceAll.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

@Keep
public enum SourceType {
    kSourceUnknown(0),
    kSourceTexture(1),
    kSourcePcm(2),
    kSourceAll(255);

    private SourceType(int v) {
        this.value = v;
    }

    public int value(){ return this.value; }
    int value;
}
