/*
 * Wraps a native callback handle so it can serve as a ResultCodeStringCallback: run forwards the
 * code and string to native code only while the handle is non-zero, and finalization hands a
 * non-zero handle to the native destroy call.
 */
package com.taobao.messagesdkwrapper.syncsdk.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.ResultCode;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeStringCallback;

@Keep
class CallbackResultCodeString implements ResultCodeStringCallback  {
    private long mNativeObject = 0;

    private void setNativeObject(long nativeObject) {
        // Destroying the previous handle before storing the new one means a replaced handle is not
        // kept and reaches destroy once from here.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
        mNativeObject = nativeObject;
    }

    @Override
    public void run(ResultCode resultCode, String s) {
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, s);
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

    private native void run(long nativeObject, ResultCode resultCode, String s);
    private native void destroy(long nativeObject);
}
