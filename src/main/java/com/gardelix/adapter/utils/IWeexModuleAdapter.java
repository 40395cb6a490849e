/*
 * Weex module hooks that each receive a WXSDKInstance and a JSON string.
 */
package com.gardelix.adapter.utils;

import com.taobao.weex.WXSDKInstance;

public interface IWeexModuleAdapter {
    void getUserLoginInfo(WXSDKInstance instace, String json);
    void getAnchorInfo(WXSDKInstance instance, String json);
}
