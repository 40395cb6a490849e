/*
 * Implements IConfigUpdateListener so that a native object can receive version updates: each
 * onVersionUpdate map is passed to the native object whose long handle this instance holds.
 * setNativeObject replaces the handle after destroying any previous one. Updates that arrive while
 * the handle is zero are ignored, and finalize destroys the handle on collection.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;

import java.util.Map;

@Keep
public class ConfigUpdateListener implements IConfigUpdateListener {

    private long mNativeObject = 0L;

    private void setNativeObject(long nativeObject) {
        if (0L != mNativeObject) {
            this.destroy(mNativeObject);
            mNativeObject = 0L;
        }
        mNativeObject = nativeObject;
    }

    @Override
    public void onVersionUpdate(Map<String, ConfigVersion> versions) {
        // The public one-argument method checks the handle, and the private native overload takes
        // that handle as an extra first argument.
        if (0L != this.mNativeObject) {
            this.onVersionUpdate(mNativeObject, versions);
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

    private native void onVersionUpdate(long nativeObjectPtrRef, Map<String, ConfigVersion> versions);

    private native void destroy(long nativeObjectPtrRef);
}
