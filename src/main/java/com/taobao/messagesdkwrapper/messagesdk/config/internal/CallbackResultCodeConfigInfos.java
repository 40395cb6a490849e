/*
 * Lets a native request receive its list of ConfigInfo through the Java callback interface: run
 * hands the result code and list to the native object named by a long handle. A handle of zero
 * means no native object is attached. setNativeObject installs a handle, run forwards only while
 * one is set, and finalize releases it through native destroy when the adapter is collected.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.List;

@Keep
public class CallbackResultCodeConfigInfos implements ICallbackResultCode<List<ConfigInfo>> {

    private long mNativeObject = 0L;

    private void setNativeObject(long nativeObject) {
        // Destroys any handle already held before storing the new one, so a replaced native object
        // is released rather than simply overwritten.
        if (0L != mNativeObject) {
            this.destroy(mNativeObject);
            mNativeObject = 0L;
        }
        mNativeObject = nativeObject;
    }

    @Override
    public void run(ResultCode resultCode, List<ConfigInfo> retData) {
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

    private native void run(long nativeObjectPtrRef, ResultCode resultCode, List<ConfigInfo> retData);

    private native void destroy(long nativeObjectPtrRef);
}
