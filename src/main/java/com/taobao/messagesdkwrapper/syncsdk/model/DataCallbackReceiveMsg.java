/*
 * Lets Java code answer a received message through a native callback held as a long handle.
 * onData, onError and onSuccess forward to native code only when the handle is non-zero, and
 * finalization destroys a non-zero handle.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

@Keep
public class DataCallbackReceiveMsg {
    private long mNativeObject = 0;
    private void setNativeObject(long nativeObject) {
        mNativeObject = nativeObject;
    }

    public void onData(Boolean confirm) {
        if ( 0 != mNativeObject) {
            // The Boolean is unboxed for the native call, so passing null here throws
            // NullPointerException when a handle is set.
            onData(mNativeObject, confirm);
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

    private native void onData(long nativeObject_, boolean confirm);
    private native void onError(long nativeObject_, ResultCode errCode);
    private native void onSuccess(long nativeObject_);
    private native void destroy(long nativeObject_);
}
