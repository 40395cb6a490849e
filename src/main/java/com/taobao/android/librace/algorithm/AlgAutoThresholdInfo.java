/*
 * Carries a similarity value, a smoothness value and a standard color array, each read through a
 * getter; only the color has a Java setter.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

@Keep
public class AlgAutoThresholdInfo {

    public static final String TAG = "AlgAutoThresholdInfo";

    private float mSimilarity = 0;

    private float mSmoothness = 0;

    // standard color
    private int[] mColor;

    @Keep
    public AlgAutoThresholdInfo(){
    }

    @Keep
    public float GetSimilarity() {
        return mSimilarity;
    }

    @Keep
    public float GetSmoothness() {
        return mSmoothness;
    }

    @Keep
    public int[] GetStandardColor() {
        return mColor;
    }

    @Keep
    public void SetColor(int[] mColor) {
        // Stores the array reference as given, so this object and the caller share one array.
        this.mColor = mColor;
    }
}
