/*
 * Groups 2D key points by body index: each addBodyPoint call appends one point to the list for its
 * index, creating that list on first use, and GetBodyPoint returns the whole list.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class AlgBodyPose {

    public static final String TAG = "AlgBodyPose";

    // body number
    private int mBodyCount;

    // Body Point
    private HashMap<Integer, ArrayList<AlgPoint>> mBodyPointMap;

    @Keep
    public AlgBodyPose(){
        mBodyCount = 0;
        mBodyPointMap = new HashMap<>();
    }

    @Keep
    public int GetBodyCount(){
        return mBodyCount;
    }

    @Keep
    public ArrayList<AlgPoint> GetBodyPoint(int index){
        // Returns null for an index that never received a point.
        return mBodyPointMap.get(index);
    }

    @Keep
    public void addBodyPoint(int index, float x, float y){
        AlgPoint point = new AlgPoint(x, y);

        if(!mBodyPointMap.containsKey(index)){
            mBodyPointMap.put(index, new ArrayList<AlgPoint>());
        }

        // Points keep the order in which they were added.
        mBodyPointMap.get(index).add(point);
    }

}
