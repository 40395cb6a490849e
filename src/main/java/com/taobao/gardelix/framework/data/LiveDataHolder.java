/*
 * Holds live-room data in static fields shared across the process. Values set explicitly win;
 * while they are unset, the getters fall back to the live data model of the PelreRixVideoEngine
 * singleton. The raw URL has no fallback, and the layout container comes from NetworkService's
 * user info.
 */
package com.taobao.gardelix.framework.data;

import android.content.Context;
import android.view.ViewGroup;

import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.services.NetworkService;

public class LiveDataHolder {
    private static final String TAG = "g";
    private static VideoInfo videoInfo = null;
    private static String rawData = null;
    private static String rawUrl = null;

    public static ViewGroup getLayoutContainer(Context ctx) {
        // Returns null when NetworkService has no user info, so callers must handle a missing
        // container.
        if (NetworkService.getUserInfo() == null) return null;
        return NetworkService.getUserInfo().getGlobalLayout();
    }


    public static void setVideoInfo(VideoInfo videoInfo) {
        LiveDataHolder.videoInfo = videoInfo;
    }

    public static VideoInfo getVideoInfo() {
        if (videoInfo != null) {
            return videoInfo;
        }
        // Used only while nothing has been set; calling setVideoInfo(null) restores this fallback.
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo;
        }
        return null;
    }

    public static void setRawData(String rawData) {
        LiveDataHolder.rawData = rawData;
    }

    public static String getRawData() {
        if (rawData != null) {
            return rawData;
        }
        if (PelreRixVideoEngine.getInstance().getLiveDataModel() != null) {
            return PelreRixVideoEngine.getInstance().getLiveDataModel().mRawData;
        }


        return null;
    }

    public static void setRawUrl(String rawUrl) {
        LiveDataHolder.rawUrl = rawUrl;
    }

    public static String getRawUrl() {
        return rawUrl;
    }

    public static boolean isSpecialRoom() {
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo == null) return false;

        // Room type 13 is the only value treated as special; a missing VideoInfo counts as not
        // special.
        if (videoInfo.roomType == 13) {
            return true;
        }
        return false;
    }

}
