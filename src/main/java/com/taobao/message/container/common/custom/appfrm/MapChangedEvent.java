/*
 * Carries an observable map and the key whose entry changed; the constructor is package-private,
 * so only this package creates events.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.databinding.ObservableMap;

import java.util.Map;

/**
 * Map变化事件，key为发生变化的键
 */

public class MapChangedEvent<K,V> {

    private Map<K, V> map;
    private K key;

    MapChangedEvent(ObservableMap<K, V> map, K key) {
        this.map = map;
        this.key = key;
    }

    public Map<K, V> getMap() {
        return map;
    }

    public K getKey() {
        return key;
    }
}
