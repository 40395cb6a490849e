/*
 * Sends a MtopMediaplatformPermissionRequest, with no fields set, through a new NetworkRequest and
 * reports the outcome to the caller's listener.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;

public class AccountInfoBusiness {

    public static void sendGetIdentityRequest(ITBNetworkListener mTBNetworkListener) {
        NetworkRequest mNetworkRequest = new NetworkRequest();
        MtopMediaplatformPermissionRequest request = new MtopMediaplatformPermissionRequest();
        mNetworkRequest.sendRequest(mTBNetworkListener, request);
    }
}
