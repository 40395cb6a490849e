/*
 * Static entry points that each send one mtop request object through a new NetworkRequest, with
 * the given listener told of the result; no state is shared, so the calls can be made in any
 * order.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;

public class LiveCommonBusiness {

    /**
     * 添加商品
     * @param request
     * @param iTBNetworkListener
     */
    public static void addItem(AnchorAddItemNewRequest request, ITBNetworkListener iTBNetworkListener) {
        new NetworkRequest().sendRequest(iTBNetworkListener, request);

    }


    /**
     * 获取送礼列表
     * @param request
     * @param iTBNetworkListener
     */
    public static void getGiftList(GiftListRequest request, ITBNetworkListener iTBNetworkListener) {
        new NetworkRequest().sendRequest(iTBNetworkListener, request);
    }


    /**
     * Same pattern as the others: a fresh NetworkRequest per call, the listener passed first and
     * the request second.
     */
    public static void getLiveSwitch(MtopMediaplatformLiveSwitchGetRequest request, ITBNetworkListener iTBNetworkListener) {
        new NetworkRequest().sendRequest(iTBNetworkListener, request);
    }

    /**
     * Its request needs neither ecode nor session by default, unlike getLiveSwitch's request,
     * which needs both.
     */
    public static void updatePushFeature(MtopMediaplatformLiveUpdatePushFeatureRequest request, ITBNetworkListener iTBNetworkListener) {
        new NetworkRequest().sendRequest(iTBNetworkListener, request);
    }


}
