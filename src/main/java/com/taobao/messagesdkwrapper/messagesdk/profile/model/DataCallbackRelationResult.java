/*
 * Callback receiving a single RelationResult through its onData method.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

@Keep
public interface DataCallbackRelationResult {
    void onData(RelationResult data);
}
