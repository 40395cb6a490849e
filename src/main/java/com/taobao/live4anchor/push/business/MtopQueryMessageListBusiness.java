/*
 * Builds one paged message-list request with a fixed message type, SDK version and page size, logs
 * it as JSON, and starts it through the inherited startRequest. The listener given to the
 * constructor is handed to BaseDetailBusiness together with true. Paging is left to the caller,
 * who supplies fromId and isOld on each call.
 */
package com.taobao.live4anchor.push.business;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class MtopQueryMessageListBusiness extends BaseDetailBusiness {
    private final static String TAG = MtopQueryMessageListBusiness.class.getSimpleName();

    public MtopQueryMessageListBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener, true);
    }

    /**
     * 推送消息查询
     */
    public void getPushMessages(String fromId, String isOld) {
        // A fresh request object per call, so no cursor from an earlier call is kept in this
        // class.
        MtopQueryMessageListRequest mtopQueryMessageListRequest = new MtopQueryMessageListRequest();
        mtopQueryMessageListRequest.messageTypeId = "1512629677266";//消息类型id
        mtopQueryMessageListRequest.sdkVersion = "1.0.0";//终端SDK版本号
        mtopQueryMessageListRequest.pageSize = 10;//每页的结果条数
        mtopQueryMessageListRequest.fromId = fromId;//起始位置messageId
        mtopQueryMessageListRequest.isOld = isOld;
        TaoLog.Logi(TAG, "request:" + JSON.toJSONString(mtopQueryMessageListRequest));
        // The request is logged before it is sent, so the log shows the exact fields even when the
        // request fails. The 1 and the response class go to the superclass with the request.
        startRequest(1, mtopQueryMessageListRequest, MtopQueryMessageListResponse.class);
    }
}
