/*
 * Weex rendering callbacks, given the instance and URL on success or the instance and error
 * message on failure.
 */
package com.taobao.gardelix.framework.services.model;

import com.taobao.weex.WXSDKInstance;

public interface WeexEventListener {


    void onWeexRendered(WXSDKInstance instance, String url);
    void onWeexFailed(WXSDKInstance instance, String errorMsg);
}
