/*
 * Callback interface taking a ResultCode and one string; CallbackResultCodeString implements it.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

@Keep
public interface ResultCodeStringCallback {
    void run(ResultCode resultCode, String value);
}
