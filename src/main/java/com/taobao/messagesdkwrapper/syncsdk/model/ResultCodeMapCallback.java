/*
 * Callback interface taking a ResultCode and a map from SyncTypeID to string.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public interface ResultCodeMapCallback {
    void run(ResultCode resultCode, Map<SyncTypeID, String> syncIDInfo);
}
