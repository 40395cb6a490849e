/*
 * Passes a result code with a list of profile update data to a native peer held as a long handle;
 * the peer is destroyed when a new handle replaces it or at finalization, and 0 marks that no peer
 * is held.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

@Keep
public class CallbackResultCodeProfileUpdateDataList implements ICallbackResultCode<List<ProfileUpdateData>> {
    public void run(ResultCode code, List<ProfileUpdateData> list) {
        if (0 != this.mNativeObject)
            this.run(this.mNativeObject, code, list);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        // Zeroing after destroy means any later call on this object sees no peer rather than a
        // freed handle.
        if (0 != this.mNativeObject) {
            this.destroy(this.mNativeObject);
            this.mNativeObject = 0L;
        }
    }

    private void setNativeObject(long nativeObject) {
        // Example: holding 5 and setting 7 destroys 5, then stores 7.
        if (0 != this.mNativeObject) {
            this.destroy(this.mNativeObject);
            this.mNativeObject = 0L;
        }

        this.mNativeObject = nativeObject;
    }

    private native void destroy(long nativeObject);

    private native void run(long nativeObject, ResultCode code, List<ProfileUpdateData> list);

    private long mNativeObject = 0L;
}
