/*
 * Static entry points for the live streaming server calls. Each method builds a new
 * NetworkRequest, sends the given request and reports the result to the listener, so no state is
 * shared between calls. checkInfo, createLive and startLive take any TBRequest, while the other
 * methods take their specific request types. createLive and startLive call the three-argument
 * sendRequest with true, and the rest use the two-argument form.
 */
package com.taobao.pelrerix_push.business;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveEndliveRequest;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveLivedetailRequest;
import com.taobao.pelrerix_push.request.MtopMediaplatformLivedetailMessinfoRequest;
import com.taobao.pelrerix_push.request.MtopTaobaoHectorLiveVerifyCheckRequest;
import com.taobao.pelrerix_push.request.MtopTaobaoHectorLiveVerifyStatusRequest;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;

public class LiveBusiness {


    /**
     * 检查直播资格.
     */
    public static void checkInfo(TBRequest request,ITBNetworkListener listener) {
        // A fresh NetworkRequest is created for every call, so requests do not share an instance.
        new NetworkRequest().sendRequest(listener, request);
    }
    /**
     * create live,用于创建直播间.
     */
    public static void createLive(TBRequest request,ITBNetworkListener listener) {
        // Same as checkInfo except for the extra true argument, which startLive passes as well.
        new NetworkRequest().sendRequest(listener, request,true);
    }

    /**
     * 开始推流步骤.
     */
    public static void startLive(TBRequest request,ITBNetworkListener listener) {
        new NetworkRequest().sendRequest(listener, request, true);
    }
    /**
     * 结束推流步骤.
     */
    public static void endLive(MtopMediaplatformLiveEndliveRequest request,ITBNetworkListener listener) {
        new NetworkRequest().sendRequest(listener, request);
    }

    /**
     * live detail request.
     */
    public static void liveDetail(MtopMediaplatformLiveLivedetailRequest request,ITBNetworkListener listener) {
        new NetworkRequest().sendRequest(listener, request);
    }

    /**
     * livedetail messinfo request.
     */
    public static void messinfo(MtopMediaplatformLivedetailMessinfoRequest request,ITBNetworkListener listener) {
        new NetworkRequest().sendRequest(listener, request);
    }

    /**
     * Sends the verify status request and reports the response to the listener.
     */
    public static void liveVerifyStatus(MtopTaobaoHectorLiveVerifyStatusRequest request,ITBNetworkListener listener) {
        new NetworkRequest().sendRequest(listener, request);
    }

    /**
     * Checks whether the live needs the anchor's face verification first.
     */
    public static void liveVerifyCheck(MtopTaobaoHectorLiveVerifyCheckRequest request,ITBNetworkListener listener) {
        new NetworkRequest().sendRequest(listener, request);
    }
}
