/*
 * Reads live-room values from whichever model applies to the current room: the fandom info when
 * PelreRixGlobals reports a fandom room, otherwise the video info. Every getter is static and
 * makes this choice on each call, so results follow the globals' current state. Each getter falls
 * back to a fixed value (null, an empty string or 0) when the chosen model is absent.
 */
package com.taobao.taolive.room.ui.dataadapter;

import android.content.Context;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.NumberUtils;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * 根据页面类型获取对应的直播间数据
 */
public class RoomDataAdapter {

    /**
     * Picks one of three format strings and fills it with the formatted count. Fandom rooms get
     * the fandom string. Otherwise the taolive variant is used when bit 0x100 of newRoomType is
     * set: newRoomType 0x101 masks to 0x100 and selects it, while 0x001 or a null video info falls
     * through to the plain string.
     */
    public static String getWatchCount(Context context, long count) {
        if (PelreRixGlobals.isFandomRoom()) {
            return context.getString(R.string.taolive_online_number_fandom_hot, NumberUtils.formatOnLineNumber(count));
        } else {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null && (videoInfo.newRoomType & 0x100L) == 0x100L) {
                return context.getString(R.string.taolive_online_number_for_taolive, NumberUtils.formatOnLineNumber(count));
            } else {
                return context.getString(R.string.taolive_online_number, NumberUtils.formatOnLineNumber(count));
            }
        }
    }

    /**
     * Returns null when the selected model is missing, so callers must check the result before
     * using it.
     */
    public static AccountInfo getBroadCaster() {
        if (PelreRixGlobals.isFandomRoom()) {
            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            if (fandomInfo != null) {
                return fandomInfo.broadCaster;
            }
        } else {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null) {
                return videoInfo.broadCaster;
            }
        }
        return null;
    }

    public static String getTopic() {
        if (PelreRixGlobals.isFandomRoom()) {
            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            if (fandomInfo != null) {
                return fandomInfo.topic;
            }
        }else {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null) {
                return videoInfo.topic;
            }
        }
        return "";
    }

    /**
     * A missing model leaves the initial 0 in place.
     */
    public static long getPraiseCount(){
        long praiseCount = 0;
        if (PelreRixGlobals.isFandomRoom()) {
            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            if (fandomInfo != null) {
                praiseCount = fandomInfo.praiseCount;
            }
        }else {
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null) {
                praiseCount = videoInfo.praiseCount;
            }
        }
        return praiseCount;
    }
}
