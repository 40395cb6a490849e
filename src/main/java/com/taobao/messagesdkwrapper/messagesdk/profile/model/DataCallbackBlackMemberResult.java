/*
 * Callback receiving one BlackMemberResult page through its onData method.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

@Keep
public interface DataCallbackBlackMemberResult {
    void onData(BlackMemberResult data);
}
