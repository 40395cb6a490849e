/*
 * Callback interface that takes a single ResultCode.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

@Keep
public interface ResultCodeCallback {
    void run(ResultCode resultCode);
}
