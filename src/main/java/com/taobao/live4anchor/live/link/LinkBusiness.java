/*
 * Thin static wrappers that send the three link requests: the waiting list query, the status
 * update and the user lookup by nickname. Each call builds its own NetworkRequest and hands the
 * outcome to the caller's listener.
 */
package com.taobao.live4anchor.live.link;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;

public class LinkBusiness {

    //获取连麦等待列表
    public static void getWaitingList(MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest request, ITBNetworkListener listener) {
        // A new NetworkRequest per call, so no request object is shared between calls.
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    //更新连麦状态
    public static void updateStatus(MtopTaobaoIliadLiveLinkageStatusUpdateRequest request, ITBNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }

    //通过用户昵称获取用户的用户id等相关信息
    public static void getSpecificuser(MtopTaobaoIliadLiveLinkageSpecificuserGetRequest request, ITBNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(listener, request);
    }
}
