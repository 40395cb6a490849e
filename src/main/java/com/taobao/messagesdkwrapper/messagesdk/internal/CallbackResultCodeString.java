/*
 * Forwards a String result and its ResultCode to a native callback identified by mNativeObject,
 * which setNativeObject installs and destroy releases. Zero marks an unbound or already released
 * handle: run is then a no-op, and finalize and setNativeObject destroy only a non-zero handle
 * before clearing or replacing it.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

@Keep
class CallbackResultCodeString implements ICallbackResultCode<String> {

    @Keep
    private long mNativeObject = 0L;

    @Override
    public void run(ResultCode code, String data){
        if(0L != mNativeObject) {
            run(mNativeObject, code, data);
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
    private native void run(long nativeObject, ResultCode code, String data);

    @Keep
    private native void destroy(long nativeObject);
}
