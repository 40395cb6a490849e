/*
 * JS bridge plugin that handles only the recordVideo action and returns false for any other
 * action. Within TaoLiveAnchorRecordActivity, it stores the JS callback and passes the recording
 * options and REQUEST_CODE on through Nav.
 */
package com.taobao.live4anchor.register.plugin;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.register.TaoLiveAnchorRecordActivity;

/**
 * 入驻主播视频录制Plugin
 */

public class TaoLiveAnchorSettledRecordPlugin extends WVApiPlugin{
    /**
     * Must match the check in TaoLiveAnchorRecordActivity.onActivityResult, which sends results
     * with this code to the upload flow.
     */
    public static final int REQUEST_CODE = 102;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean pass = false;
        if ("recordVideo".equals(action)) {
            openVideoRecord(callbackContext);
            pass = true;
        }
        return pass;
    }

    private void openVideoRecord(WVCallBackContext callbackContext){
        // In any other context, nothing is opened and the callback is not stored.
        if(mContext instanceof TaoLiveAnchorRecordActivity){
            TaoLiveAnchorRecordActivity recordActivity = (TaoLiveAnchorRecordActivity)mContext;
            recordActivity.setCallbackContext(callbackContext);
            Bundle bundle = new Bundle();
            // The value is in milliseconds: 180*1000 is 180000, or three minutes.
            bundle.putInt("maxDuration",180*1000);
            bundle.putInt("quality",3);
            Nav.a(mContext).b(bundle).b(REQUEST_CODE).b("http://capture.example/taopai/capture.html?return_page=edit&bizcode=wantu_business&biztype=live_client&max_duration=60&forbid_music_entry=1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
