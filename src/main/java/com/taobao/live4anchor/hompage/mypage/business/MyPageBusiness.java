/*
 * Starts the my-page data request: getPageInfo builds a fresh MyPageInfoRequest, logs it as JSON,
 * and hands it with id 1 and the MyPageInfoResponse class to the inherited startRequest. The
 * constructor passes the listener on to the base class.
 */
package com.taobao.live4anchor.hompage.mypage.business;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.channel.BaseDetailBusiness;
import com.taobao.live4anchor.push.business.MtopQueryMessageListBusiness;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;
import com.taobao.taolive.sdk.utils.TaoLog;

public class MyPageBusiness extends BaseDetailBusiness {
    private static final String TAG = MtopQueryMessageListBusiness.class.getSimpleName();

    public MyPageBusiness(IRemoteBaseListener listener) {
        super(listener, true);
    }

    public void getPageInfo(){
        MyPageInfoRequest request = new MyPageInfoRequest();
        TaoLog.Logi(TAG, "request:" + JSON.toJSONString(request));
        startRequest(1, request, MyPageInfoResponse.class);
    }
}
