/*
 * Answers Weex requests for user login and anchor info; each call receives the requesting instance
 * and a callback string.
 */
package com.taobao.gardelix.framework.adapter.utils;

import com.taobao.weex.WXSDKInstance;

public interface IWeexModuleAdapter {
    void getUserLoginInfo(WXSDKInstance instance, String callback);
    void getAnchorInfo(WXSDKInstance instance, String callback);
}
