/*
 * Collects per-face detection results keyed by face index in three separate maps: a bounding
 * rectangle, a list of landmark points and an action code. Points are appended one call at a time,
 * while a rectangle or action replaces any earlier one for the same index, so the three maps may
 * hold different sets of indexes.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class AlgFaceInfo {

    public static final String TAG = "AlgFaceInfo";

    // face number
    private int mFaceCount;

    // face rect
    private HashMap<Integer, AlgRect> mFaceRectMap;

    // face point
    private HashMap<Integer, ArrayList<AlgPoint>> mFace106Map;

    // face action
    private HashMap<Integer, Integer> mFaceActionMap;

    @Keep
    public AlgFaceInfo(){
        mFaceCount = 0;
        mFaceRectMap = new HashMap<>();
        mFace106Map = new HashMap<>();
        mFaceActionMap = new HashMap<>();
    }

    @Keep
    public int GetFaceCount(){
        return mFaceCount;
    }

    @Keep
    public ArrayList<AlgPoint> GetFace106Vector(int index){
        // Returns null for an index with no points.
        return mFace106Map.get(index);
    }

    @Keep
    public int GetFaceAction(int index){
        // The stored Integer is unboxed to int, so asking for an index with no action throws
        // NullPointerException.
        return mFaceActionMap.get(index);
    }

    @Keep
    public AlgRect GetRect(int index){
        return mFaceRectMap.get(index);
    }

    @Keep
    public void addFacePoint(int index, float x, float y){
        AlgPoint point = new AlgPoint(x, y);

        if(!mFace106Map.containsKey(index)){
            mFace106Map.put(index, new ArrayList<AlgPoint>());
        }

        mFace106Map.get(index).add(point);
    }

    @Keep
    public void addFaceAction(int index, int action){
        mFaceActionMap.put(index, action);
    }

    @Keep
    public void addFaceRect(int index, float left, float top, float right, float bottom){
        AlgRect rect = new AlgRect(left, top, right, bottom);

        mFaceRectMap.put(index, rect);
    }
}
