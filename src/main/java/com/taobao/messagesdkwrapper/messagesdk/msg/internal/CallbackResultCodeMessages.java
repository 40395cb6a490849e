/*
 * Java handle for a native callback that takes a result code and a list of messages. A native
 * pointer is stored through setNativeObject, and run forwards each call to the native run along
 * with that pointer. The native object is destroyed when the pointer is replaced or when this
 * object is finalized, and run does nothing while the pointer is zero.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

@Keep
public class CallbackResultCodeMessages implements ICallbackResultCode<List<Message>> {

    /**
     * Zero means no native object is attached.
     */
    private long mNativeObject = 0l;

    private void setNativeObject(long nativeObject) {
        // The previous native object is destroyed before the new pointer is stored, so replacing
        // the pointer does not leave the old one behind.
        if (0l != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0l;
        }

        mNativeObject = nativeObject;
    }

    @Override
    public void run(ResultCode resultCode, List<Message> result) {
        if (0l != mNativeObject) {
            run(mNativeObject, resultCode, result);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (0l != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0l;
        }
    }

    private native void run(long nativeObject, ResultCode resultCode, List<Message> result);

    private native void destroy(long nativeObject);
}
