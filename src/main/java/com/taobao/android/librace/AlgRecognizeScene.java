/*
 * Wraps one native recognition-scene object tied to an engine pointer. The constructor keeps the
 * engine handle and listener and gets a native handle from nInit. setParams forwards to that
 * handle, and releaseHandle frees it before the base RaceHandle cleanup.
 */
package com.taobao.android.librace;

import android.support.annotation.Keep;

public class AlgRecognizeScene extends RaceHandle {

    public interface CallBackListener {
        @Keep
        void onCallBack(String data);
    }

    @Override
    public void releaseHandle() {
        // The native free is skipped once isValid() fails, while the base cleanup runs either way.
        if (isValid()) {
            nRelease(nativeHandle);
        }
        super.releaseHandle();
    }

    public AlgRecognizeScene(long enginePtr, CallBackListener callBackListener) {
        this.engineHandle = enginePtr;
        this.callBackListener = callBackListener;
        this.nativeHandle = nInit(enginePtr, this.callBackListener);
    }

    public void setParams(int type, float value, int extByte) {
        nSetParams(this.nativeHandle, type, value, extByte);
    }

    private native void nSetParams(long AlgoInterfacePtr, int type, float value, int extByte);

    private native void nRelease(long AlgoInterfacePtr);

    private native long nInit(long enginePtr, Object oKCallBack);

    private CallBackListener callBackListener;
}
