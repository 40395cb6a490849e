/*
 * Fetches live room details for the anchor and hands them to one listener. Every getVideoInfo
 * overload ends in the ten-argument one, which saves the listener and creates the
 * LiveDetailBusiness on first use with this object as its network listener. It then requests the
 * detail by account, live and user id plus the login adapter's user id. Results come back through
 * the INetworkListener callbacks: onSuccess passes a copy of the parsed VideoInfo along with the
 * raw "data" JSON text, and system errors take the same path as business errors.
 */
package com.taobao.live4anchor.adapterImpl.livekit;

import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.dataprovider.LiveDetailBusiness;
import com.taobao.gardelix.framework.dataprovider.LiveDetailResponse;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class TBAnchorDataProvider implements INetworkListener, ILiveDataProvider {
    private static final String TAG = "TBAnchorDataProvider";

    /**
     * Created on the first request and released by destroy; the next request builds a new one.
     */
    private LiveDetailBusiness mLiveDetailBusiness = null;
    /**
     * Only the latest request's listener is kept, so when requests overlap every reply goes to the
     * last caller.
     */
    private IGetVideoInfoListener mVideoInfoListener;

    @Override
    public void getVideoInfo(String accountId, String liveId, String userId, IGetVideoInfoListener listener) {
        getVideoInfo(accountId, liveId, null, null, null, null, userId, null, listener);
    }

    @Override
    public void getVideoInfo(String accountId, String liveId, String clientType, String clientVersion,
                             String ttid, String appKey, String userId, String extParams, IGetVideoInfoListener listener) {
        // Passes "false" as the getSeiMsg argument.
        getVideoInfo(accountId, liveId, clientType, clientVersion, ttid,
            appKey, userId, extParams, "false", listener);
    }

    @Override
    public void getVideoInfo(String accountId, String liveId, String clientType, String clientVersion,
                             String ttid, String appKey, String userId, String extParams,
                             String getSeiMsg, IGetVideoInfoListener listener) {
        mVideoInfoListener = listener;
        if (mLiveDetailBusiness == null) {
            mLiveDetailBusiness = new LiveDetailBusiness(this);
        }
        String nick = null;
        // Without a login adapter the detail request is sent with a null id in that place.
        if (TLiveAdapter.getInstance().getLoginAdapter() != null) {
            nick = TLiveAdapter.getInstance().getLoginAdapter().getUserId();
        }
        mLiveDetailBusiness.getDetail(accountId, liveId, userId, nick);
    }

    @Override
    public void setIRemoteExtendListener(IRemoteExtendListener listener) {

    }

    @Override
    public void destroy() {
        if (mLiveDetailBusiness != null) {
            mLiveDetailBusiness.destroy();
            // Cleared so that a getVideoInfo call after destroy starts a fresh business object.
            mLiveDetailBusiness = null;
        }
    }

    @Override
    public void onSystemError(int what, NetResponse response, Object extraData) {
        onError(what, response, extraData);
    }

    @Override
    public void onSuccess(int what, NetResponse response, NetBaseOutDo object, Object extraData) {
        // Replies whose extraData is not a LiveDetailBusiness are ignored, as is every reply that
        // arrives while no listener is set.
        if (extraData instanceof LiveDetailBusiness) {
            if (mVideoInfoListener != null) {
                // If either the parsed object or the raw response is null, the listener gets no
                // callback at all.
                if (object != null && response != null) {
                    LiveDetailResponse res = (LiveDetailResponse) object;
                    VideoInfo videoInfo = res.getData();
                    String originVideoInfo = null;
                    // Bytes decode with the platform charset. For a body {"data":{"liveId":"1"}},
                    // originVideoInfo becomes {"liveId":"1"}; on a parse failure it stays null and
                    // success is still reported.
                    String data = new String(response.getBytedata());
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        originVideoInfo = jsonObj.optString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mVideoInfoListener.onGetVideoInfoSuccess(LiveKitUtils.trans(videoInfo), originVideoInfo);
                }
            }
        }
    }

    @Override
    public void onError(int what, NetResponse response, Object extraData) {
        if (extraData instanceof LiveDetailBusiness) {
            if (mVideoInfoListener != null) {
                mVideoInfoListener.onGetVideoInfoFail(response.getRetCode());
            }
        }
    }
}
