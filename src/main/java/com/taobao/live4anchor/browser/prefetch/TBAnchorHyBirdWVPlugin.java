/*
 * JS bridge entry for page script: getPrefetchData with a params JSON carrying md5 goes to
 * PreFetchManager.requestData, which answers through the wrapped tracker either at once or when
 * the response arrives.
 */
package com.taobao.live4anchor.browser.prefetch;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.taobao.gardelix.framework.data.JsonUtils2;
import com.taobao.alilive.framework.mediaplatform.h5monitor.H5CallTracker;

import java.util.Map;

/**
 * 类用途：提供js调java的方法
 */
public class TBAnchorHyBirdWVPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        H5CallTracker callback = new H5CallTracker(action, params, wvCallBackContext);
        if ("getPrefetchData".equals(action)) {
            if (!TextUtils.isEmpty(params)) {
                Map<String, String> map = JsonUtils2.parseJsonToStringMap(params);
                String md5 = map.get("md5");// 解析js传过来的参数
                // getInstance runs first, so the result maps exist before requestData reads them.
                PreFetchManager.getInstance().requestData(md5, callback);
                return true;
            }
            // Empty params fail at once, yet the method still returns false, as it does for every
            // other action.
            callback.fail();
        }
        return false;
    }
}
