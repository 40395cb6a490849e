/*
 * Base for models that record pending changes as key/value pairs in a map; a subclass applies that
 * map back to its fields through restoreSenseableData. EventRepositoryImpl.update fills the map
 * through setStoreSenseableMap.
 */
package com.taobao.message.eventengine.db.orm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeSenseableModel implements IStoreChangeSenseable {
    protected Map<String, Object> mStoreSenseableMap = new HashMap<>();

    @Override
    public Map<String, Object> getStoreSenseableMap() {
        return mStoreSenseableMap;
    }

    @Override
    public void recordStoreChange(String key, Object obj) {
        // Null or empty keys are dropped without any error.
        if (!TextUtils.isEmpty(key)) {
            mStoreSenseableMap.put(key, obj);
        }
    }

    @Override
    public void setStoreSenseableMap(Map<String, Object> storeSenseableMap) {
        this.mStoreSenseableMap = storeSenseableMap;
    }

    public void restoreSenseableData() {
        restoreSenseableData(mStoreSenseableMap);
    }

    abstract public void restoreSenseableData(Map<String, Object> map);
}
