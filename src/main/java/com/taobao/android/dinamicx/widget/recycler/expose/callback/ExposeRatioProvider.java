/*
 * Supplies a single float exposure ratio, taking no position or input.
 */
package com.taobao.android.dinamicx.widget.recycler.expose.callback;

public interface ExposeRatioProvider {
    float getExposeRatio();
}
