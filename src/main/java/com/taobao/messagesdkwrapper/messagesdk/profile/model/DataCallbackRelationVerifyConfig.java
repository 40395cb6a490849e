/*
 * Callback receiving one RelationVerifyConfig through its onData method.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

@Keep
public interface DataCallbackRelationVerifyConfig {
    void onData(RelationVerifyConfig data);
}
