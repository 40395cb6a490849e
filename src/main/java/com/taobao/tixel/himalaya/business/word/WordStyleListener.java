/*
 * Single callback reporting a changed style code with an int value, an object value and an isAuto
 * flag.
 */
package com.taobao.tixel.himalaya.business.word;

public interface WordStyleListener {
    void onStyleChanged(int style, int value, Object obj, boolean isAuto);
}
