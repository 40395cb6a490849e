/*
 * Native-facing callback carrying one primitive boolean, which CppProxy boxes before it reaches
 * callers.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.common;

import android.support.annotation.Keep;

@Keep
public interface DataCallbackBool {
    void onData(boolean data);
}
