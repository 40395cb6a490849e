/*
 * Fetches live room details over the network and hands the result to one listener as a converted
 * VideoInfo plus the raw data JSON. Every getVideoInfo overload ends in the ten-argument one,
 * which stores the listener, creates a LiveDetailRequester bound to this object if there is none,
 * and starts the request. The requester reports back through the INetworkListener callbacks, which
 * check that the callback object is a LiveDetailRequester before notifying. destroy drops the
 * requester, so the next request creates a new one.
 */
package com.taobao.live4anchor.adapterImpl.data;

import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.dataprovider.LiveDetailRequester;
import com.taobao.gardelix.framework.dataprovider.LiveDetailResponse;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取直播间详情的信息。
 */
public class VideoInfoProvider implements INetworkListener, ILiveDataProvider {

    private static final String TAG = "b";
    /**
     * Created on the first request and reused after that; null again after destroy.
     */
    private LiveDetailRequester detailProvider = null;
    /**
     * Only the listener from the latest getVideoInfo call is kept, so a response to an earlier
     * request is delivered to the newer listener.
     */
    private IGetVideoInfoListener listener;

    @Override
    public void getVideoInfo(String liveId, String itemId, String accountId, IGetVideoInfoListener getVideoInfoListener) {
        getVideoInfo(liveId, itemId, null, null, null, null, accountId, null, getVideoInfoListener);
    }

    @Override
    public void getVideoInfo(String liveId,
                             String itemId,
                             String liveTitle,
                             String liveUrl,
                             String replayUrl,
                             String coverImg,
                             String accountId,
                             String type,
                             IGetVideoInfoListener getVideoInfoListener) {
        // This overload sets cacheEnabled to the string "false".
        getVideoInfo(liveId, itemId, liveTitle, liveUrl, replayUrl, coverImg, accountId, type, "false", getVideoInfoListener);
    }

    @Override
    public void getVideoInfo(String liveId,
                             String itemId,
                             String liveTitle,
                             String liveUrl,
                             String replayUrl,
                             String coverImg,
                             String accountId,
                             String type,
                             String cacheEnabled,
                             IGetVideoInfoListener getVideoInfoListener) {
        this.listener = getVideoInfoListener;
        if (null == detailProvider) {
            detailProvider = new LiveDetailRequester(this);
        }

        // Stays null when no login adapter is registered; the request is still made, with a null
        // userId.
        String userId = null;
        if (TLiveAdapter.getInstance().getLoginAdapter() != null) {
            userId = TLiveAdapter.getInstance().getLoginAdapter().getUserId();
        }
        detailProvider.requestLiveDetail(liveId, itemId, accountId, userId);
    }

    @Override
    public void setIRemoteExtendListener(IRemoteExtendListener listener) {

    }

    @Override
    public void destroy() {
        if (detailProvider != null) {
            detailProvider.destroy();
            detailProvider = null;
        }
    }

    @Override
    public void onSystemError(int apiId, NetResponse response, Object obj) {
        // System errors take the same path as business errors, so the listener gets one kind of
        // failure callback for both.
        onError(apiId, response, obj);
    }

    @Override
    public void onSuccess(int apiId, NetResponse response, NetBaseOutDo outdo, Object obj) {
        // The requester passes itself as obj, which is how responses to this provider's requests
        // are told apart. If the listener, outdo or response is missing, the result is dropped and
        // no callback is made.
        if (obj instanceof LiveDetailRequester && listener != null && outdo != null && response != null) {
            VideoInfo videoInfo = ((LiveDetailResponse) outdo).getData();
            // 同时回传响应中原始的data字段
            String rawData = null;
            try {
                JSONObject jsonObject = new JSONObject(new String(response.getBytedata()));
                // optString gives the data field as JSON text, or an empty string when the field
                // is absent. If the body is not valid JSON, rawData stays null and the converted
                // VideoInfo is still delivered.
                rawData = jsonObject.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onGetVideoInfoSuccess(VideoInfoConverter.convertVideoInfo(videoInfo), rawData);
        }
    }

    @Override
    public void onError(int apiId, NetResponse response, Object obj) {
        if (obj instanceof LiveDetailRequester && listener != null) {
            // The listener gets only the response's ret code as the failure reason.
            listener.onGetVideoInfoFail(response.getRetCode());
        }
    }
}
