/*
 * Bridges a Boolean result callback to a native object: run forwards the result code and value to
 * native code through the held handle, and destroy releases that handle either when
 * setNativeObject replaces it or on finalization. A zero handle means nothing is bound, so run
 * then does nothing.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

@Keep
public class CallbackResultCodeBoolean implements ICallbackResultCode<Boolean> {

    @Keep
    private long mNativeObject = 0L;

    @Override
    public void run(ResultCode code, Boolean result){
        if(0L != mNativeObject) {
            run(mNativeObject, code, result);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(0L != mNativeObject){
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
    }

    private void setNativeObject(long nObject){
        if(0L != mNativeObject){
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
        mNativeObject = nObject;
    }

    @Keep
    private native void run(long nativeObject, ResultCode code, Boolean result);

    @Keep
    private native void destroy(long nativeObject);
}
