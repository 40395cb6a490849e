/*
 * Forwards a result code and profile list to a native peer addressed by a long handle, and frees
 * that peer when the handle is replaced or the object is finalized; a handle of 0 means no peer is
 * held.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.List;

@Keep
public class CallbackResultCodeProfileList implements ICallbackResultCode<List<Profile>> {
    public void run(ResultCode code, List<Profile> list) {
        // With no peer held, the result is dropped without any error reaching the caller.
        if (0 != this.mNativeObject)
            this.run(this.mNativeObject, code, list);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        if (0 != this.mNativeObject) {
            this.destroy(this.mNativeObject);
            this.mNativeObject = 0L;
        }
    }

    private void setNativeObject(long nativeObject) {
        // Freeing the old peer first keeps a replaced handle from leaking; passing 0 only frees
        // the current one.
        if (0 != this.mNativeObject) {
            this.destroy(this.mNativeObject);
            this.mNativeObject = 0L;
        }

        this.mNativeObject = nativeObject;
    }

    private native void destroy(long nativeObject);

    private native void run(long nativeObject, ResultCode code, List<Profile> list);

    private long mNativeObject = 0L;
}
