// Stand-in for the RTC SDK's stream processor (com.taobao.trtc.api.ITrtcStreamProcessor): its Observer
// is told how a pulled stream's processing goes.
package com.taobao.trtc.api;

public interface ITrtcStreamProcessor {
    interface Observer {
        void OnStreamProcessStarted(String msg);

        void OnStreamProcessStoped(String stopCode);

        void OnError(String msg, int code, String extra);

        void OnBandwidthNotEnough();
    }
}
