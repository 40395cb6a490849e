/*
 * Sends a paged message-list request through the base business class, which reports the outcome to
 * the listener given to the constructor. Each call asks for ten messages of one fixed type,
 * starting from the id the caller passes.
 */
package com.taobao.live4anchor.push.business;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.data.DebugLog;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class MessageListBusiness extends BaseDetailBusiness {

    private static final String TAG = "a";

    public MessageListBusiness(INetworkListener networkListener) {
        super( networkListener, true );
    }

    public void queryMessages(String fromId, String fromIsOld) {
        MtopQueryMessageListRequest request = new MtopQueryMessageListRequest();
        // The type id is fixed here, so this class can query only this one message type.
        request.messageTypeId = "1512629677266";
        request.sdkVersion = "1.0.0";

        request.pageSize = 10;
        request.fromId = fromId;
        // fromId and isOld go into the request as given, null included.
        request.isOld = fromIsOld;

        DebugLog.info( TAG, "request:" + JSON.toJSONString( request ) );
        // The response class passed here is the type the result of request 1 is read into.
        startRequest( 1, request, MtopQueryMessageListResponse.class );

    }

}
