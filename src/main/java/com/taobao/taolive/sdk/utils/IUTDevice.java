package com.taobao.taolive.sdk.utils;

import android.content.Context;

/**
 * The host's device id (utdid).
 */
public interface IUTDevice {
    String getUtdid(Context context);
}
