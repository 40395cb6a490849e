/*
 * Map change event that adds the changed key to the inherited change type and map data.
 */
package com.taobao.umipublish.framework;

import java.util.Map;

public class MapChangeInfo<K, V> extends ChangeInfo<Map<K, V>> {

    public K changeKey;

    public static <A, B> MapChangeInfo<A, B> convert(ChangeInfo<Map<A, B>> changeInfo) {
        if (changeInfo instanceof MapChangeInfo) {
            return (MapChangeInfo) changeInfo;
        } else {
            MapChangeInfo<A, B> mapChangeInfo = new MapChangeInfo<>();
            mapChangeInfo.changeType = changeInfo.changeType;
            mapChangeInfo.data = changeInfo.data;
            return mapChangeInfo;
        }
    }

}
