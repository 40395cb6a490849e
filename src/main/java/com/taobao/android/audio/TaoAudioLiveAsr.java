/*
 * Wraps a native live recognition session identified by a long handle. The constructor creates the
 * handle, and init passes it with a forwarding callback and that callback's interface class to
 * native code. The other methods pass the same handle through to start, stop, tune and release the
 * session. init hands native code the fixed forwarder rather than the app's callback, so
 * setCallback can swap or clear the app's callback at any time.
 */
package com.taobao.android.audio;

public class TaoAudioLiveAsr {

    private long nativeHandle;
    private TaoAudioLiveAsrCallback callback;// 对外回调
    /**
     * Each event null-checks callback at the moment it arrives, so events before setCallback, or
     * after it is given null, are dropped.
     */
    private TaoAudioLiveAsrCallback forwarder = new TaoAudioLiveAsrCallback() {
        @Override
        public void callback(String txt, boolean txt_available, int status) {
            if (null != callback)
                callback.callback(txt, txt_available, status);
        }
        @Override
        public void open_callback(int status) {
            if (null != callback)
                callback.open_callback(status);
        }
        @Override
        public void heartbeat_callback(int status) {
            if(null != callback)
                callback.heartbeat_callback(status);
        }
    };
    static {
        new NativeLibLoader();
    }

    public void setCallback(TaoAudioLiveAsrCallback cb) {
        callback = cb;
    }

    public TaoAudioLiveAsr() {
         nativeHandle = createNativeHandle();
    }

    /**
     *
     * @param appId app id
     * @param lmPath language model path
     * @param aamPath lexicon path
     */
    public int init(int appId, String lmPath, String aamPath) {
       return initNativeHandle(nativeHandle, forwarder, TaoAudioLiveAsrCallback.class, appId, lmPath, aamPath);
    }

    public  void release() { releaseNativeHanle(nativeHandle); }

    public void start() { startAsr(nativeHandle); }

    public void stop() { stopAsr(nativeHandle);}

    /**
     *
     * @param msec recognition callback interval
     */
    public void setCallInterval(int msec) { setAsrCallInterval(nativeHandle, msec); }

    /**
     * Get the average inference time
     * @return unit ms
     */
    public int getAvgInferenceTimeMs() {
        return asrAvgInferenceTimeMs(nativeHandle);
    }

    /**
     * All native methods are synchronized on this instance, so control calls from different
     * threads are serialised.
     */
    private synchronized native long createNativeHandle();
    private synchronized native int initNativeHandle(long handle, TaoAudioLiveAsrCallback cb, Class<TaoAudioLiveAsrCallback> clz, int appId, String lmPath, String aamPath);
    private synchronized native void releaseNativeHanle(long handle);
    private synchronized native void startAsr(long handle);
    private synchronized native void stopAsr(long handle);
    private synchronized native void setAsrCallInterval(long handle, int msec);
    private synchronized native int asrAvgInferenceTimeMs(long handle);
}
