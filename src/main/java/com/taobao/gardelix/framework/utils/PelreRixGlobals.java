/*
 * Process-wide static holder for the current room's video info, raw video data and activity
 * business data. The getters for video info and raw data prefer a value set here and otherwise
 * fall back to the video engine's live data model, returning null when neither exists. Setting
 * null therefore brings the fallback back into effect. Activity business data has no fallback, and
 * the room-type check reads through getVideoInfo.
 */
package com.taobao.gardelix.framework.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;

public class PelreRixGlobals {
    private static final String TAG = "PelreRixGlobals";


    private static VideoInfo sVideoInfo = null;
    private static String sRawData;
    private static String sActivityBizData;

    /**
     * Returns null when no global layout provider is registered with the adapters.
     */
    public static ViewGroup findGlobalLayout(Context context) {
        if (GardeLixAdapters.getGetGlobalLayout() == null) {
            return null;
        }
        return GardeLixAdapters.getGetGlobalLayout().getGlobalLayout();
    }

    public static void setVideoInfo(VideoInfo videoInfo) {

        sVideoInfo = videoInfo;
    }

    public static VideoInfo getVideoInfo() {
        if (sVideoInfo != null) {
            return sVideoInfo;
        }
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            // The live data model is fetched twice, so the null check and the read see the same
            // object only if the engine does not replace it in between.
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo;
        }
        return null;
    }

    public static void setRawData(String rawData) {
        sRawData = rawData;
    }

    public static String getRawVideoInfo() {
        if (sRawData != null) {
            return sRawData;
        }
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mRawData;
        }
        return null;
    }

    public static void setActivityBizData(String data){
     sActivityBizData = data;
    }

    public static String getActivityBizData(){
        return sActivityBizData;
    }

    public static boolean isTBTV() {
        VideoInfo videoInfo = getVideoInfo();
        // Room type 13 marks TBTV here, and a null video info gives false.
        return videoInfo != null && videoInfo.roomType == 13;
    }
}
