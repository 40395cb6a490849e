/*
 * Callback interface taking a ResultCode and a millisecond timestamp.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

@Keep
public interface ResultCodeLongCallback {
    void run(ResultCode resultCode, long timestampMS);
}
