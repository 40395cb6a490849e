/*
 * An abstract contract that a host implements to drive its navigation bar for weex pages. Each
 * operation gets the page's WXSDKInstance, most of them with options as a fastjson JSONObject, and
 * returns a WXError. The item setters also take an OnItemClickListener that the host calls with
 * the index of the tapped item.
 */
package com.alibaba.aliweex.adapter;

import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

/**
 * A host's navigation bar for weex pages: each call answers null when done, or the error it met.
 */
public abstract class INavigationBarModuleAdapter {

    /** Told which item of the bar the user tapped. */
    public interface OnItemClickListener {
        void onClick(int index);
    }

    public abstract WXError show(WXSDKInstance wxInstance, JSONObject stateOptions);

    public abstract WXError hide(WXSDKInstance wxInstance, JSONObject stateOptions);

    public abstract WXError setTitle(WXSDKInstance wxInstance, JSONObject paramOptions);

    public abstract WXError setRightItem(WXSDKInstance wxInstance, JSONObject options, OnItemClickListener listener);

    public abstract WXError setLeftItem(WXSDKInstance wxInstance, JSONObject options, OnItemClickListener listener);

    public abstract WXError setMoreItem(WXSDKInstance wxInstance, JSONObject options, OnItemClickListener listener);

    /**
     * getHeight and getStatusBarHeight take no options and, like the setters, return only a
     * WXError.
     */
    public abstract WXError getHeight(WXSDKInstance wxInstance);

    public abstract WXError getStatusBarHeight(WXSDKInstance wxInstance);

    public abstract WXError setTransparent(WXSDKInstance wxInstance, JSONObject options);

    public abstract WXError setStyle(WXSDKInstance wxInstance, JSONObject paramOptions);

    public abstract WXError hasMenu(WXSDKInstance wxInstance, JSONObject options);

    public abstract WXError setBadgeStyle(WXSDKInstance wxInstance, JSONObject paramOptions);

    /**
     * Unlike the other methods, this returns a boolean, the answer that Android's options-menu
     * creation expects.
     */
    public abstract boolean onCreateOptionsMenu(WXSDKInstance wxInstance, Menu menu);
}
