/*
 * Contract for handing share content, from an Activity, to an external share implementation.
 */
package com.taobao.tblive_common.adapter.common;

import android.app.Activity;

/**
 * 接入第三方分享的一些适配
 */
public interface SharePushAdapter {
    public void share(Activity activity, SharePushContent content, ShareCallback callback);
}
