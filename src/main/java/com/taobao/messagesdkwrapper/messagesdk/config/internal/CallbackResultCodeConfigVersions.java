/*
 * Bridges an ICallbackResultCode call that carries a map of ConfigVersion values to a native
 * object referenced by a long handle, where zero means none. setNativeObject swaps in a handle
 * after destroying the previous one. run passes the result code and map to native code only when a
 * handle is set, and finalize destroys the held handle once the object is collected.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.Map;

@Keep
public class CallbackResultCodeConfigVersions implements ICallbackResultCode<Map<String, ConfigVersion>> {

    private long mNativeObject = 0L;

    private void setNativeObject(long nativeObject) {
        if (0L != mNativeObject) {
            this.destroy(mNativeObject);
            mNativeObject = 0L;
        }
        mNativeObject = nativeObject;
    }

    @Override
    public void run(ResultCode resultCode, Map<String, ConfigVersion> retData) {
        // With a zero handle the result is dropped silently, so a callback that never received a
        // handle has no effect.
        if (0L != this.mNativeObject) {
            this.run(mNativeObject, resultCode, retData);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0L != this.mNativeObject) {
            this.destroy(mNativeObject);
            this.mNativeObject = 0L;
        }
    }

    private native void run(long nativeObjectPtrRef, ResultCode resultCode, Map<String, ConfigVersion> retData);

    private native void destroy(long nativeObjectPtrRef);
}
