/*
 * Sends a material category list request through a newly created network request object.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.interactive;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;

public class InteractiveBusiness {


    /**
     * The caller's listener receives whatever the network request reports for this request.
     */
    public static void sendVideo(ITBNetworkListener networkListener) {
        NetworkRequest networkRequest = new NetworkRequest();
        MaterialCategoryListRequest request = new MaterialCategoryListRequest();
        networkRequest.sendRequest(networkListener, request);
    }
}
