/*
 * Carries a color type code, starting at 0, and a standard color array that SetColor stores by
 * reference.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

@Keep
public class AlgColorDetectInfo {

    public static final String TAG = "AlgColorDetectInfo";

    private int mColorType = 0;

    // standard color
    private int[] mColor;

    @Keep
    public AlgColorDetectInfo(){
    }

    @Keep
    public int GetColorType() {
        return mColorType;
    }

    @Keep
    public int[] GetColor() {
        return mColor;
    }

    @Keep
    public void SetColor(int[] mColor) {
        // The caller's array is shared, not copied.
        this.mColor = mColor;
    }
}
