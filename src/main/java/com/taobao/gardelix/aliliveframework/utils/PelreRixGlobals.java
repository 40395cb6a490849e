package com.taobao.gardelix.aliliveframework.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.gardelix.adapter.GardeLixAdapters;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.model.common.VideoInfo;

public class PelreRixGlobals {

    private static final String TAG = PelreRixGlobals.class.getSimpleName();

    private static VideoInfo sVideoInfo = null;
    private static String sRawData = null;
    private static String sActivityBizData;

    /**
     * The context is ignored; the layout always comes from the adapter.
     */
    public static ViewGroup findGlobalLayout(Context c) {
        return GardeLixAdapters.getGetGlobalLayout().getGlobalLayout();
    }

    public static void setVideoInfo(VideoInfo videoInfo) {
        sVideoInfo = videoInfo;
    }

    /**
     * A value set here wins over the engine's live data model; returns null when neither has one.
     */
    public static VideoInfo getVideoInfo() {
        VideoInfo videoInfo = null;
        if (sVideoInfo != null) {
            videoInfo = sVideoInfo;
        } else if (PelreRixVideoEngine.getInstance().getLiveDataModel()
                != null) {
            videoInfo = PelreRixVideoEngine.getInstance()
                    .getLiveDataModel().mVideoInfo;
        }
        return videoInfo;
    }

    public static void setRawData(String data) {
        sRawData = data;
    }

    /**
     * Same precedence as getVideoInfo, one level lower: the stored raw data first, then the engine
     * model.
     */
    public static String getRawVideoInfo() {
        String rawData = null;
        if(sRawData != null) {
            rawData = sRawData;
        } else if(PelreRixVideoEngine.getInstance().getLiveDataModel()
                != null) {
            rawData = PelreRixVideoEngine.getInstance()
                    .getLiveDataModel().mRawData;
        }
        return rawData;
    }

    /**
     * 设置活动直播进入直播间的bizData
     * @param bizData
     */
    public static void setActivityBizData(String bizData) {
        sActivityBizData = bizData;
    }

    public static String getActivityBizData() {
        return sActivityBizData;
    }

    /**
     * False when no video info is available.
     */
    public static boolean isTBTV() {
        VideoInfo videoInfo = getVideoInfo();
        return videoInfo != null && videoInfo.roomType == 13;
    }

}
