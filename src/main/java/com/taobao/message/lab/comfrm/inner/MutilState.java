/*
 * Keeps component states in a string-keyed map shared across components. Reads go through use, and
 * updates go through merge, which clones the container and writes into the clone, so the instance
 * passed in is left as it was.
 */
package com.taobao.message.lab.comfrm.inner;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.taobao.message.lab.comfrm.core.State;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享状态容器
 */
@Keep
public class MutilState extends State implements Cloneable{

    private Map<String, State> stateMap;

    public MutilState() {
        stateMap = new HashMap<>();
    }

    public State use(String key) {
        return stateMap.get(key);
    }


    /**
     * Every requested key appears in the result, mapped to null when absent, and duplicate keys
     * collapse to one entry.
     */
    public Map<String, State> use(List<String> keys) {
        Map<String, State> readStateMap = new HashMap<>();
        for (String key : keys) {
            State state = use(key);
            readStateMap.put(key, state);
        }
        return readStateMap;
    }

    /**
     * 归并状态
     *
     * @param updateMap   对应的state
     */
    public static MutilState merge(MutilState sharedState, Map<String, State> updateMap) {
        try {
            MutilState copy = (MutilState) sharedState.clone();
            copy.stateMap.putAll(updateMap);
            return copy;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // On clone failure the updates are dropped and the unchanged original is returned.
            return sharedState;
        }
    }


    @Override
    @NonNull
    protected Object clone() throws CloneNotSupportedException {
        MutilState sharedState = (MutilState) super.clone();
        // A new map keeps puts on the clone from reaching the original, while the State values
        // themselves stay shared between both.
        sharedState.stateMap = new HashMap<>(stateMap);
        return sharedState;
    }
}
