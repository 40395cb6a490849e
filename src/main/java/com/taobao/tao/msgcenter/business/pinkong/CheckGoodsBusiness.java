/*
 * Checks a live stream's goods list: checkGoodsInfo puts the live id and list id into a new
 * CheckGoodsRequest and passes it to the inherited startRequest, with CheckGoodsResponse as the
 * reply class.
 */
package com.taobao.tao.msgcenter.business.pinkong;

import android.text.TextUtils;

import com.taobao.live4anchor.channel.BaseDetailBusiness;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;

public class CheckGoodsBusiness extends BaseDetailBusiness {

    public CheckGoodsBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void checkGoodsInfo(String liveId, String liveColumnId) {
        // A null or empty list id returns before any request is built; liveId is not checked and
        // may be null.
        if (TextUtils.isEmpty(liveColumnId)) {//如果列表id为空，这个请求不用请求
            return;
        }

        CheckGoodsRequest request = new CheckGoodsRequest();
        request.liveUuid = liveId;
        request.liveColumnId = liveColumnId;

        startRequest(0, request, CheckGoodsResponse.class);
    }

}
