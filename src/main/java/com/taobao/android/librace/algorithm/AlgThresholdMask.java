/*
 * Pairs one mask with an array of similarity values; both are stored by reference and start null.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

@Keep
public class AlgThresholdMask {

    // 掩膜
    private AlgSegmentData mMask;

    // 相似度
    private float[] mSimilarity;


    @Keep
    public AlgThresholdMask(){
    }

    @Keep
    public float[] GetSimilarity(){
        return mSimilarity;
    }

    @Keep
    public AlgSegmentData GetMask(){
        return mMask;
    }

    @Keep
    public void addMask(AlgSegmentData mask){
        this.mMask = mask;
    }

    @Keep
    public void addSimilarity(float[] similarity){
        this.mSimilarity = similarity;
    }
}
