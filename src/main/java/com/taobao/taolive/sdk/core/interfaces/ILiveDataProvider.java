package com.taobao.taolive.sdk.core.interfaces;

import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * The host's source of a live room's detail (its VideoInfo): the short form, the form with the
 * room's own fields, and the full form that also names whether caching (or SEI messages) is on.
 */
public interface ILiveDataProvider {

    /** Told the room detail (with the response's raw data field) or the failure's return code. */
    interface IGetVideoInfoListener {
        void onGetVideoInfoSuccess(VideoInfo videoInfo, String rawData);

        void onGetVideoInfoFail(String errorCode);

        /** Told a fandom room's detail; a listener that shows no fandom room ignores it. */
        default void onGetFandomInfoSuccess(com.valtebex.taolive.sdk.model.common.FandomInfo fandomInfo, String rawData) {
        }
    }

    void getVideoInfo(String a, String b, String c, IGetVideoInfoListener listener);

    void getVideoInfo(String a, String b, String c, String d, String e, String f, String g, String h,
                      IGetVideoInfoListener listener);

    void getVideoInfo(String a, String b, String c, String d, String e, String f, String g, String h,
                      String i, IGetVideoInfoListener listener);

    void setIRemoteExtendListener(IRemoteExtendListener listener);

    void destroy();
}
