/*
 * Observable map that creates a HashMap on the first put and changes that map in place afterwards.
 */
package com.taobao.umipublish.framework;

import java.util.HashMap;
import java.util.Map;

public class LiveMap<K, V> extends LiveData<Map<K, V>> {

    public synchronized void put(K k, V v){
        if (isNull()){
            Map<K, V> map = new HashMap<>();
            map.put(k, v);
            setData(map);
        } else {
            // Every put on an existing map is reported as UPDATE_ITEM with changeKey set, whether
            // the key was new or already present.
            getData().put(k, v);
            MapChangeInfo<K, V> mapChangeInfo = new MapChangeInfo<>();
            mapChangeInfo.changeType = ChangeInfo.ChangeType.UPDATE_ITEM;
            mapChangeInfo.changeKey = k;
            mapChangeInfo.data = getData();
            notifyChanged(mapChangeInfo);
        }
    }

    public synchronized V get(K k){
        if (isNull()){
            return null;
        }
        return getData().get(k);
    }
}
