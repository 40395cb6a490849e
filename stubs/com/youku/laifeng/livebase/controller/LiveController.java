// Stand-in for the laifeng livebase's push controller base (com.youku.laifeng.livebase.controller.LiveController):
// the tree's CaptureController with the live session calls its RTMP and RTP controllers implement.
package com.youku.laifeng.livebase.controller;

import android.content.Context;

import com.youku.garbeto.livebase.data.StreamInfo;
import com.youku.garbeto.livebase.listener.OnLiveListener;
import com.youku.laifeng.capture.CaptureController;

public abstract class LiveController extends CaptureController {

    public LiveController(Context context) {
        super(context);
    }

    public abstract void setLiveListener(OnLiveListener liveListener);

    public abstract void setStreamInfo(StreamInfo streamInfo);

    public abstract void startLive();

    public abstract void stopLive();

    public abstract void pauseLive();

    public abstract void resumeLive();

    public abstract void releaseLive();
}
