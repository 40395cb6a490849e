/*
 * Contract for hooking a client activation listener into a state source.
 */
package com.taobao.zcache;

import android.support.annotation.NonNull;

public interface IClientListenerRegistrar {
    void registerListener(@NonNull IZCacheClientListener listener);
}
