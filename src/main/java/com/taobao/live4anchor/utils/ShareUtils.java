package com.taobao.live4anchor.utils;

import android.app.Activity;

import com.taobao.tblive_common.adapter.PushLiveAdapters;
import com.taobao.tblive_common.adapter.common.SharePushContent;

/**
 * Shares a page through the app's share panel (PushLiveAdapters.sShareAdapter), as the live SDK's
 * TLiveShareAdapter does; does nothing while no share panel is installed. Written from its caller.
 */
public class ShareUtils {

    public static void Share(Activity activity, String title, String url) {
        if (PushLiveAdapters.sShareAdapter == null) {
            return;
        }
        SharePushContent content = new SharePushContent();
        content.title = title;
        content.url = url;
        PushLiveAdapters.sShareAdapter.share(activity, content, null);
    }
}
