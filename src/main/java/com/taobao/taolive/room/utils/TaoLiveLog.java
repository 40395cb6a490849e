package com.taobao.taolive.room.utils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

/**
 * The room's log: hands on to the live SDK's TLog adapter.
 */
public class TaoLiveLog {

    public static void tlogI(String tag, String msg) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(tag, msg);
    }

    public static void e(String tag, String msg) {
        TLiveAdapter.getInstance().getTLogAdapter().loge(tag, msg);
    }
}
