/*
 * Base for models that record changed values by key and later apply them through
 * restoreSenseableData, which each subclass defines.
 */
package com.taobao.message.tree.db.orm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeSenseableModel implements IStoreChangeSenseable {

    protected Map<String,Object> mStoreSenseableMap = new HashMap<>();


    @Override
    public Map<String,Object> getStoreSenseableMap() {
        return mStoreSenseableMap;
    }

    @Override
    public void recordStoreChange(String key, Object newValue) {
        // Null or empty keys are dropped; a repeated key keeps the latest value.
        if (TextUtils.isEmpty(key)){
            return;
        }
        mStoreSenseableMap.put(key,newValue);
    }

    @Override
    public void setStoreSenseableMap(Map<String, Object> storeSenseableMap) {
        // Replaces the map by reference, so later records go into the caller's map.
        this.mStoreSenseableMap = storeSenseableMap;
    }

    abstract public void restoreSenseableData(Map<String,Object> map);

    /**
     * Applies this object's own recorded map.
     */
    public void restoreSenseableData(){
        restoreSenseableData(mStoreSenseableMap);
    }


}
