/*
 * Callback interface that receives a SyncSession instance.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

@Keep
public interface SyncSessionCallback {
    void run(SyncSession session);
}
