// Stand-in for the on-device AI SDK's com.tmall.android.dai.DAICallback (outside code): told how one model
// computation ended. Its callers implement none of the methods, so both have empty defaults.
package com.tmall.android.dai;


public interface DAICallback {
    default void onSuccess(Object... result) {
    }

    default void onError(Throwable error) {
    }
}
