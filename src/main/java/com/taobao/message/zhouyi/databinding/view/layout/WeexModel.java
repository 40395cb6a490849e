/*
 * Relays the host's lifecycle to the held weex instance: each callback forwards to it only while
 * one is set, so the model can go through its lifecycle before an instance exists.
 */
package com.taobao.message.zhouyi.databinding.view.layout;

import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.weex.WXSDKInstance;

/** A WeexLayout's weex instance and what it renders; the instance follows the host's lifecycle. */
public class WeexModel extends LifecycleModel {
    public String wxBundleUrl;
    public WXSDKInstance wxSDKInstance;
    public boolean wxViewCreated;
    public Object wxData;
    public String wxGlobalEventName;

    @Override
    public void onResume() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        if (wxSDKInstance != null) {
            wxSDKInstance.onActivityDestroy();
            // Clearing the field makes any later resume, pause or stop do nothing, and keeps a
            // second destroy from reaching the same instance.
            wxSDKInstance = null;
        }
    }
}
