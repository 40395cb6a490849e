/*
 * Declares a share action that takes the activity, the content to share and a listener for
 * results.
 */
package com.taobao.tblive_common.adapter.common;

import android.app.Activity;

public interface IShare {
    void share(Activity activity, SharePushContent sharePushContent, IShareListener shareListener);
}
