// Stand-in for the video SDK's business tracker com.taobao.android.taopai.tracker.BizTracker (outside code): the
// business line and scene the charge reports are filed under. No tracking service stands behind it.
package com.taobao.android.taopai.tracker;

import android.content.Context;

public class BizTracker {

    public static void setBizParams(Context context, String bizLine, String bizScene) {
    }
}
