/*
 * An observable array map whose put logs and swallows a ClassCastException from the superclass,
 * returning the given value instead of the previous one.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.databinding.ObservableArrayMap;

import com.taobao.message.kit.util.MessageLog;

public class SafetyObservableArrayMap<K, V> extends ObservableArrayMap<K, V> {

    @Override
    public V put(K k, V v) {
        try {
            return super.put(k, v);
        } catch (ClassCastException e) {
            MessageLog.e("SafetyObservableArrayMap", e.toString());
        }
        return v;
    }

}
