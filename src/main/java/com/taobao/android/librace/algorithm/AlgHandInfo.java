/*
 * Collects per-hand results keyed by hand index in two maps, a bounding rectangle and an action
 * code; a later add for the same index replaces the earlier value.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

import java.util.HashMap;

@Keep
public class AlgHandInfo {

    public static final String TAG = "AlgHandInfo";

    // hand number
    private int mHandCount;

    // hand rect
    private HashMap<Integer, AlgRect> mHandRectMap;

    // hand action
    private HashMap<Integer, Integer> mHandActionMap;

    @Keep
    public AlgHandInfo(){
        mHandCount = 0;
        mHandRectMap = new HashMap<>();
        mHandActionMap = new HashMap<>();
    }

    @Keep
    public int GetHandCount(){
        return mHandCount;
    }

    @Keep
    public AlgRect GetHandRect(int index){
        return mHandRectMap.get(index);
    }

    @Keep
    public int GetHandAction(int index){
        // Unboxing the stored Integer throws NullPointerException when no action was added for
        // this index.
        return mHandActionMap.get(index);
    }

    @Keep
    public void addHandRect(int index, float left, float top, float right, float bottom){
        AlgRect rect = new AlgRect(left, top, right, bottom);

        mHandRectMap.put(index, rect);
    }

    /**
     * Package-private, unlike the other adders, so only this package can set actions.
     */
    @Keep
    void addHandAction(int index, int action){
        mHandActionMap.put(index, action);
    }
}
