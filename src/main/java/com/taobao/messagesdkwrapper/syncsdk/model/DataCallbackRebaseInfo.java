/*
 * Lets Java code report the outcome of a rebase back to a native callback held as a long handle.
 * onData, onError and onSuccess forward to the matching native method only when the handle is
 * non-zero. Finalization passes a non-zero handle to native destroy and clears it.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

@Keep
public class DataCallbackRebaseInfo {
    private long mNativeObject = 0;
    /**
     * Stores the handle as given; a value of 0 turns every forwarding method below into a no-op.
     */
    private void setNativeObject(long nativeObject) {
        mNativeObject = nativeObject;
    }

    public void onData(RebaseData rebaseData) {
        if ( 0 != mNativeObject) {
            onData(mNativeObject, rebaseData);
        }
    }
    public void onError(ResultCode errCode) {
        if ( 0 != mNativeObject) {
            onError(mNativeObject, errCode);
        }
    }
    public void onSuccess() {
        if ( 0 != mNativeObject) {
            onSuccess(mNativeObject);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    private native void onData(long nativeObject_, RebaseData rebaseData);
    private native void onError(long nativeObject_, ResultCode errCode);
    private native void onSuccess(long nativeObject_);
    private native void destroy(long nativeObject_);
}
