/*
 * Contract for serializable objects that carry a map of pending field changes, which callers can
 * read, replace or add entries to.
 */
package com.taobao.message.eventengine.db.orm;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public interface IStoreChangeSenseable extends Serializable {
    Map<String, Object> getStoreSenseableMap();

    void recordStoreChange(String key, Object value);

    void setStoreSenseableMap(Map<String, Object> storeSenseableMap);
}
