/*
 * Asked to rebase sync state, reporting the outcome through the given InitLifeCallback.
 */
package com.taobao.message.sync_sdk;

import com.taobao.message.kit.provider.init.InitLifeCallback;

public interface SyncRebaseHandler {
    void rebase(InitLifeCallback initLifeCallback);
}
