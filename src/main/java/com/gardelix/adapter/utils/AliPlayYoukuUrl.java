/*
 * Holds only a nested interface that plays a stream, chosen by token and bizcode, into a
 * VideoFrame.
 */
package com.gardelix.adapter.utils;

import android.content.Context;

import com.taobao.taolive.sdk.ui.component.VideoFrame;

public class AliPlayYoukuUrl {
    public interface IAliPlayYoukuUrl {
        void playStreamUrlByBizcode(Context context, String token, String bizcode, VideoFrame videoFrame);
    }
}
