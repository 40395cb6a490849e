/*
 * Relays host config-change notifications to a native listener: onConfigChanged passes the held
 * native handle to native code, setNativeObject swaps that handle after destroying any earlier
 * one, and finalize destroys the last non-zero handle when the Java object is collected.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableListener;

@Keep
public class ConfigurableListener implements IConfigurableListener {
    private long mNativeObject = 0;

    private void setNativeObject(long nObject){
        if(0L != mNativeObject){
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
        mNativeObject = nObject;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(0L != mNativeObject){
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
    }

    @Override
    public void onConfigChanged() {
        onConfigChanged(mNativeObject);
    }

    @Keep
    private native void onConfigChanged(long mNativeObject);

    @Keep
    private native void destroy(long nativeObject);
}
