/*
 * Routes two tool commands to a LiveRecordFrameAnchor created on demand. The capture command
 * builds it from the vs_live_record stub the first time, and on later calls re-registers and shows
 * it. The local-live command unregisters it if it exists.
 */
package com.taobao.pelrerix_opensdk.extend.liveRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;

public class LiveRecordCompat {

    LiveRecordFrameAnchor mLiveRecordFrame;

    public void handleMessage(String cmd, Context context, View parent, LivePushControl livePushControl) {
        if ("gardelix_anchor_tool_livecap".equals(cmd)) {
            if (mLiveRecordFrame == null){
                mLiveRecordFrame = new LiveRecordFrameAnchor(context, livePushControl);
                mLiveRecordFrame.onCreateView((ViewStub) parent.findViewById(R.id.vs_live_record));
            }else{
                mLiveRecordFrame.register();
                mLiveRecordFrame.show();
            }
        }else if("gardelix_anchor_tool_locallive".equals(cmd)) {
            if (mLiveRecordFrame != null){
                mLiveRecordFrame.unregister();
            }
        }
    }


    /**
     * Clearing the reference makes the next capture command build and inflate a new frame.
     */
    public void onDestroy() {
        if (mLiveRecordFrame != null) {
            mLiveRecordFrame.onDestroy();
            mLiveRecordFrame = null;
        }
    }
}
