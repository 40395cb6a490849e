/*
 * Forwards a SyncConfigResult and its result code from Java into a native object held as a long
 * handle, with zero standing for no object. setNativeObject installs the handle after first
 * destroying any earlier one. run uses it only when it is nonzero, and finalize releases it
 * through native destroy.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.SyncConfigResult;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

@Keep
public class CallbackResultCodeSyncConfigResult implements ICallbackResultCode<SyncConfigResult> {

    private long mNativeObject = 0L;

    private void setNativeObject(long nativeObject) {
        if (0L != mNativeObject) {
            this.destroy(mNativeObject);
            mNativeObject = 0L;
        }
        mNativeObject = nativeObject;
    }

    @Override
    public void run(ResultCode resultCode, SyncConfigResult retData) {
        if (0L != this.mNativeObject) {
            this.run(mNativeObject, resultCode, retData);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Resetting to zero after destroy means no later check in this class treats the released
        // handle as live.
        if (0L != this.mNativeObject) {
            this.destroy(mNativeObject);
            this.mNativeObject = 0L;
        }
    }

    private native void run(long nativeObjectPtrRef, ResultCode resultCode, SyncConfigResult retData);

    private native void destroy(long nativeObjectPtrRef);
}
