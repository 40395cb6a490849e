/*
 * Implements DataProvider with one live detail request and acts as that request's own network
 * listener. getVideoInfo keeps the caller's listener and reuses one requester. onSuccess first
 * tells the optional header and remote-extend listeners, then hands over the parsed data along
 * with the reply's raw data field. Both errors and system errors end in onGetVideoInfoFail with
 * the ret code. Only the feed id, user id and ext JSON reach the request.
 */
package com.valtebex.taolive.sdk.core.impl;

import com.taobao.gardelix.framework.dataprovider.LiveDetailRequester;
import com.taobao.gardelix.framework.dataprovider.LiveDetailResponse;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.valtebex.taolive.sdk.core.base.DataProvider;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Loads a room's detail through the live detail API (LiveDetailRequester: the feed id, the
 * creator's user id and the ext JSON). The reply's data is handed on parsed and raw.
 */
public class PelreRixDataProvider implements DataProvider, INetworkListener {

    /** Told the reply's header fields. */
    public interface ResponseHeaderListener {
        void onGetHeaderFields(Map<String, List<String>> headerFields);
    }

    private LiveDetailRequester requester;
    private DataProviderListener listener;
    private IRemoteExtendListener extendListener;
    private ResponseHeaderListener headerListener;

    @Override
    public void getVideoInfo(String feedId, String userId, String timeMovingItemId, String sjsdItemId, String liveSource,
                             String rcmd, String extJson, String transParams, String forceFandom, DataProviderListener listener) {
        // The listener is replaced on every call, so a late reply to an earlier request goes to
        // the newest listener.
        this.listener = listener;
        if (requester == null) {
            requester = new LiveDetailRequester(this);
        }
        requester.requestLiveDetail(feedId, userId, extJson, null);
    }

    @Override
    public void setIRemoteExtendListener(IRemoteExtendListener listener) {
        this.extendListener = listener;
    }

    public void setResponseHeaderListener(ResponseHeaderListener listener) {
        this.headerListener = listener;
    }

    @Override
    public void destroy() {
        if (requester != null) {
            requester.destroy();
            requester = null;
        }
        // A reply that arrives after destroy still reaches the header and extend listeners in
        // onSuccess, but the data listener is null and hears nothing.
        listener = null;
    }

    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo outDo, Object handler) {
        if (headerListener != null && response != null) {
            headerListener.onGetHeaderFields(response.getHeaderFields());
        }
        if (extendListener != null) {
            extendListener.dataParseBegin(System.currentTimeMillis());
        }
        if (listener == null) {
            return;
        }
        // A reply that is not a LiveDetailResponse, or that has no data, is reported as a failure
        // with the reply's ret code.
        if (!(outDo instanceof LiveDetailResponse) || ((LiveDetailResponse) outDo).getData() == null) {
            listener.onGetVideoInfoFail(response == null ? null : response.getRetCode());
            return;
        }
        String rawData = null;
        if (response != null && response.getBytedata() != null) {
            try {
                // rawData is the body's "data" member as text, so a body of {"data":{"a":1}} gives
                // {"a":1}. A body that is not JSON leaves rawData null, and success is still
                // reported.
                rawData = new JSONObject(new String(response.getBytedata())).optString("data");
            } catch (Exception e) {
                rawData = null;
            }
        }
        listener.onGetVideoInfoSuccess(((LiveDetailResponse) outDo).getData(), rawData);
    }

    @Override
    public void onError(int requestType, NetResponse response, Object handler) {
        if (listener != null) {
            listener.onGetVideoInfoFail(response == null ? null : response.getRetCode());
        }
    }

    @Override
    public void onSystemError(int requestType, NetResponse response, Object handler) {
        onError(requestType, response, handler);
    }
}
