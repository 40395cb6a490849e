/*
 * The contract the engine loads a room's detail through. getVideoInfo starts a load and reports to
 * the given DataProviderListener in one of three ways: a live room, a fandom room, or a failure
 * message. destroy ends the provider's work.
 */
package com.valtebex.taolive.sdk.core.base;

import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/** Loads the detail of a live room (or fandom room) for the engine. */
public interface DataProvider {
    void getVideoInfo(String feedId, String userId, String timeMovingItemId, String sjsdItemId, String liveSource,
                      String rcmd, String extJson, String transParams, String forceFandom, DataProviderListener listener);

    void setIRemoteExtendListener(IRemoteExtendListener listener);

    void destroy();

    interface DataProviderListener {
        void onGetVideoInfoSuccess(VideoInfo info, String rawData);

        void onGetFandomInfoSuccess(FandomInfo info, String rawData);

        void onGetVideoInfoFail(String errorMsg);
    }
}
