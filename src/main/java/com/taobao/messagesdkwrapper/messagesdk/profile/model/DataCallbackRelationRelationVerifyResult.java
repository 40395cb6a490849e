/*
 * Callback receiving a single RelationVerifyResult through its onData method.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

@Keep
public interface DataCallbackRelationRelationVerifyResult {
    void onData(RelationVerifyResult data);
}
