/*
 * Reports a load of a net of type T: the built net, progress values, or the failure cause.
 */
package com.taobao.android.alinnkit.callback;

import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

public interface NetCallback<T extends AliNNKitBaseNet> {
    void onSucceeded(T net);

    void onProgressUpdate(int progress);

    void onFailed(Throwable throwable);
}
