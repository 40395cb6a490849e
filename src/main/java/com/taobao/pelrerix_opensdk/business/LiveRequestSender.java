/*
 * Sends a new, field-free MtopMediaplatformPermissionRequest through a fresh NetworkRequest on
 * each call, and reports only through the supplied callback.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;

public class LiveRequestSender {

    public static void sendAccountRequest(RequestCallback requestCallback) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(requestCallback, new MtopMediaplatformPermissionRequest());
    }

}
