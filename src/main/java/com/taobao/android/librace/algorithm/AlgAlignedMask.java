/*
 * Holds a list of segmentation masks that callers read by count and by zero-based index.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class AlgAlignedMask {

    // mask
    private ArrayList<AlgSegmentData> mMasks = new ArrayList<>();

    @Keep
    public int GetMaskCount(){
        return mMasks.size();
    }

    @Keep
    public AlgSegmentData GetAlignedMask(int index){
        return mMasks.get(index);
    }

    @Keep
    public void addMasks(ArrayList<AlgSegmentData> mAlgSegmentDatas){
        // Replaces the whole list with the caller's list object instead of appending, so later
        // edits to that list show through here.
        mMasks = mAlgSegmentDatas;
    }
}
