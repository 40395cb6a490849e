/*
 * Native-facing callback that delivers one primitive int result through onData.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.common;

import android.support.annotation.Keep;

@Keep
public interface DataCallbackInt {
    void onData(int data);
}
