/*
 * Reports only the outcome of a native call: onSuccess with no data, or onError with a ResultCode.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.common;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

@Keep
public interface DataCallbackCommonResult {
    void onSuccess();
    void onError(ResultCode result);
}
