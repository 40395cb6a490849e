/*
 * Bridges an AliConfigListener into the OConfigListener callback: each update is logged at debug
 * level, then the namespace and change map are handed unchanged to the wrapped listener.
 */
package com.taobao.android;

import android.util.Log;

import com.taobao.orange.OConfigListener;

import java.util.Map;

public class AliConfigListenerAdapter implements OConfigListener {
    private final AliConfigListener mAliConfigListener;

    public AliConfigListenerAdapter(AliConfigListener mAliConfigListener) {
        this.mAliConfigListener = mAliConfigListener;
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> changes) {
        Log.d("AliConfigListenerAdapterImpl", "onConfigUpdate("+namespace+", "+changes + ")");
        mAliConfigListener.onConfigUpdate(namespace, changes);
    }
}
