/*
 * Requests PK info for a PK id and remembers the last id sent. When the type given at construction
 * is 3, it switches the request to API version 2.0.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import android.text.TextUtils;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PKInfoRequester extends BasePreStat {

    public static final int TYPE_REQUEST_PK_INFO = 0;

    private String lastPkId;
    private int requestType;

    public PKInfoRequester(INetworkListener mIRemoteListener, int type) {
        super(mIRemoteListener);
        this.mIRemoteListener = mIRemoteListener;
        this.requestType = type;
    }

    public String getLastPkId() {
        return lastPkId;
    }


    /**
     * Empty or null ids are ignored and leave lastPkId unchanged. Otherwise lastPkId is set before
     * startRequest runs, so getLastPkId already reports the new id while that request is pending.
     */
    public void requestPkInfo(String pkId) {
        if (TextUtils.isEmpty(pkId)) {
            return;
        }
        PKInfoRequest request = new PKInfoRequest();
        request.pkId = pkId;
        lastPkId = pkId;
        // request type 3 uses version 2.0 of the API
        if (requestType == 3) {
            request.setVERSION("2.0");
        }
        startRequest(TYPE_REQUEST_PK_INFO, request, PKInfoResponse.class);
    }

}
