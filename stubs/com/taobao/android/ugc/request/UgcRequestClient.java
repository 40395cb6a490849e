// Stand-in for com.taobao.android.ugc.request.UgcRequestClient (the UGC request kit): sends a
// publish request as a server (mtop) call through RemoteBusiness, its params as the call's JSON
// data; the listener gets the response JSON as the body, or the ret code and message.
package com.taobao.android.ugc.request;

import com.alibaba.fastjson.JSON;
import com.taobao.android.ugc.request.model.PublishRequest;
import com.taobao.android.ugc.request.model.PublishResponse;
import com.taobao.android.ugc.request.model.RequestListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class UgcRequestClient {
    private static final UgcRequestClient INSTANCE = new UgcRequestClient();

    public static UgcRequestClient getInstance() {
        return INSTANCE;
    }

    public void request(PublishRequest request, final RequestListener listener) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.apiName);
        mtopRequest.setVersion(request.version);
        mtopRequest.setNeedEcode(request.needEcode);
        mtopRequest.setNeedSession(request.needSession);
        mtopRequest.setData(request.params == null ? "{}" : JSON.toJSONString(request.params));
        RemoteBusiness.build(mtopRequest).showLoginUI(request.needLogin).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                byte[] bytes = response.getBytedata();
                listener.onSuccess(new PublishResponse(bytes == null ? null : new String(bytes), null, null));
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                listener.onError(new PublishResponse(null, response.getRetCode(), response.getRetMsg()));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                listener.onError(new PublishResponse(null, response.getRetCode(), response.getRetMsg()));
            }
        }).startRequest();
    }
}
