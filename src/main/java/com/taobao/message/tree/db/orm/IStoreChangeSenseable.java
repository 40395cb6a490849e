package com.taobao.message.tree.db.orm;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public interface IStoreChangeSenseable extends Serializable {

    Map<String,Object> getStoreSenseableMap();

    void recordStoreChange(String key, Object value);

    void setStoreSenseableMap(Map<String, Object> queryParam);
}
