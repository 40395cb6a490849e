/*
 * Lets callers add and remove listeners for ACCS connection state, each call taking a Context
 * alongside the listener.
 */
package com.taobao.taolive.sdk.adapter.message;

import android.content.Context;

public interface IAccsAdapter {
    /**
     * 添加accs状态监听
     */
    void addAccsStateListener(Context context, IAccsStateListener iAccsStateListener);

    /**
     * 移除监听
     */
    void removeAccsStateListener(Context context, IAccsStateListener iAccsStateListener);
}
