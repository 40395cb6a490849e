/*
 * Fetches PK details for one id through the base business class and keeps the last id it sent,
 * which callers can read back through getPkId. The pkType fixed at construction sets the API
 * version of every request.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import android.text.TextUtils;

import com.valtebex.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PKInfoBusiness extends BaseDetailBusiness {

    /**
     * Request type passed to startRequest for every PK-info call.
     */
    public static final int TYPE_REQUEST_PK_INFO = 0;

    private String pkId;

    private int pkType;

    public PKInfoBusiness(INetworkListener mIRemoteListener, int pkType) {
        super(mIRemoteListener);
        this.mIRemoteListener = mIRemoteListener;
        this.pkType = pkType;
    }

    public String getPkId() {
        return pkId;
    }

    public void getPKInfo(String pkId) {
        // A null or empty id sends nothing, and pkId keeps its previous value.
        if (TextUtils.isEmpty(pkId)) {
            return;
        }
        PKInfoRequest request = new PKInfoRequest();
        request.pkId = pkId;
        // This is stored only after the check, so getPkId returns the latest non-empty id sent,
        // even before its reply arrives.
        this.pkId = pkId;
        // PK type 3 uses version 2.0 of the API
        if (pkType == 3) {
            request.setVERSION("2.0");
        }
        startRequest(TYPE_REQUEST_PK_INFO, request, PKInfoResponse.class);
    }

}
